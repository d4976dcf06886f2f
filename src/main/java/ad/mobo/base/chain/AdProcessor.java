/*
 * Chain step that loads one ad entry and tells the chain how to continue. init must run first to
 * set the AdInput; process then starts an AdLoad through RxBase and maps its status: success sends
 * skip_current_level with this step's level, and anything else sends next.
 */
package ad.mobo.base.chain;

import ad.mobo.base.bean.AdInput;
import ad.mobo.base.request.AdLoad;
import ad.mobo.intercepter.interfaces.IProcessor;
import ad.mobo.rxjava.interfaces.IObserved;
import ad.mobo.rxjava.interfaces.IObserver;
import ad.mobo.rxjava.interfaces.ISender;
import ad.mobo.rxjava.observe.RxBase;

import android.util.AndroidRuntimeException;

/**
 * <pre>
 *     desc   : normal广告业务处理类
 * </pre>
 */

public class AdProcessor implements IProcessor{

    public static String TYPE = AdProcessor.class.getSimpleName();
    private AdInput adInput ;

    @Override
    public void process(final ISender processSender) {
        RxBase.create(new IObserved() {
            @Override
            public void observed(ISender sender) {
                new AdLoad(sender, adInput).load();
            }
        }).observer(new IObserver() {
            @Override
            public void observer(String status, Object obj) {
                // Only the exact success status counts; any other status, or a null one, sends
                // next.
                if ("success".equals(status)) {
                    processSender.sendEvent("skip_current_level", getLevel());
                } else {
                    processSender.sendEvent("next", null);
                }
            }
        }) ;
    }

    @Override
    public void init(Object obj) {
        if (obj == null || !(obj instanceof AdInput)) {
            throw new AndroidRuntimeException("ad input is not valid") ;
        }
        this.adInput = (AdInput) obj ;
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public int getLevel() {
        return LEVEL_AD;
    }
}
