/*
 * Static helpers that report ad pull outcomes to an ISender as fixed event names: success, failed,
 * close, click and earn. Each sends only when a sender is present and otherwise logs under the
 * ad-request tag, so a null sender never throws; only close passes a payload, the pull that
 * closed, while the rest send null.
 */
package ad.mobo.base;

import ad.mobo.base.interfaces.IInnerPull;
import ad.mobo.rxjava.interfaces.ISender;

import android.util.Log;

/**
 * <pre>
 *     desc   : 广告基础框架
 * </pre>
 */
public final class AdUtil {

    //广告拉取之后返回成功
    public static void sendPullSucess(ISender sender) {
        if (sender != null) {
            sender.sendEvent("success", null);
        } else {
            // A missing sender drops the event, and this log line is its only trace.
            Log.d("ad-request", "sucess message missed");
        }
    }

    //广告拉取之后返回失败
    public static void sendPullFail(ISender sender) {
        if (sender != null) {
            sender.sendEvent("failed", null);
        } else {
            Log.d("ad-request", "failed message missed");
        }
    }

    //广告关闭
    public static void sendPullClose(ISender sender, IInnerPull pull) {
        if (sender != null) {
            sender.sendEvent("close", pull);
        } else {
            Log.d("ad-request", "close message missed");
        }
    }


    //广告点击
    public static void sendPullClick(ISender sender) {
        if (sender != null) {
            sender.sendEvent("click", null);
        } else {
            Log.d("ad-request", "click message missed");
        }
    }


    //广告奖励
    public static void sendPullEarn(ISender sender) {
        if (sender != null) {
            sender.sendEvent("earn", null);
        } else {
            Log.d("ad-request", "earned message missed");
        }
    }


}
