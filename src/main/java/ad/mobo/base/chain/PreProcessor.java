/*
 * First chain step: lets a shared checker reorder and validate the slot's entries in place, then
 * sends skip_current_level with its level.
 */
package ad.mobo.base.chain;

import ad.mobo.base.bean.PullInfos;
import ad.mobo.base.interfaces.IPullInfoChecker;
import ad.mobo.intercepter.interfaces.IProcessor;
import ad.mobo.rxjava.interfaces.ISender;

import android.util.AndroidRuntimeException;

/**
 * <pre>
 *     desc   : 一个广告位所有广告信息校验，排序
 * </pre>
 */

public class PreProcessor implements IProcessor{

    public static String TYPE = PreProcessor.class.getSimpleName();
    private PullInfos info ;
    /**
     * Static, so one checker set anywhere applies to every chain; when it is null the entries keep
     * their given order.
     */
    public static IPullInfoChecker checker ;


    @Override
    public void process(ISender processSender) {
        if (checker != null) {
            checker.resortedAndCheckValid(info);
        }
        // Sent whether or not a checker ran, so the chain always moves past this step.
        processSender.sendEvent("skip_current_level" , getLevel());
    }

    @Override
    public void init(Object obj) {
        if (obj == null || !(obj instanceof PullInfos)) {
            throw new AndroidRuntimeException("pre input is not valid") ;
        }
        this.info = (PullInfos) obj ;
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public int getLevel() {
        return LEVEL_PRE;
    }


}
