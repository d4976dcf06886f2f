/*
 * Last chain step: runs the result input's selection, which reports success or failure to the
 * request's own sender, then sends skip_current_level to the chain regardless of that outcome.
 */
package ad.mobo.base.chain;

import ad.mobo.base.bean.AdResultInput;
import ad.mobo.intercepter.interfaces.IProcessor;
import ad.mobo.rxjava.interfaces.ISender;

import android.util.AndroidRuntimeException;

/**
 * <pre>
 *     desc   : 一个广告排序所有的广告之后选取展示那个的处理器
 * </pre>
 */

public class ResultProcessor implements IProcessor {

    public static String TYPE = ResultProcessor.class.getSimpleName();
    /**
     * Set only by init; calling process before init fails on this null field.
     */
    AdResultInput result ;

    @Override
    public void process(ISender processSender) {
        result.getResult();
        processSender.sendEvent("skip_current_level" , getLevel());
    }

    @Override
    public void init(Object obj) {
        if (obj == null || !(obj instanceof AdResultInput)) {
            throw new AndroidRuntimeException("result input is not valid") ;
        }
        this.result = (AdResultInput) obj ;
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public int getLevel() {
        return LEVEL_RESULT;
    }


}
