/*
 * Lazily created singleton that warms interstitial and reward ads by starting an AdPull with the
 * cache enabled and no handler, so no result is reported back to the caller.
 */
package ad.mobo.base.request;

import ad.mobo.base.bean.PullInfos;

import android.app.Activity;

/***
 * 预加载广告位
 */
public class Preload {

    private Preload() {

    }

    public void loadInteristial(Activity activity, PullInfos info) {
        // With no activity nothing is loaded.
        if (activity == null) {
            return;
        }
        new AdPull().asInterstitial().info(info).load(activity);

    }

    public void loadReward(Activity activity, PullInfos info) {
        if (activity == null) {
            return;
        }
        new AdPull().asReward().info(info).load(activity);
    }

    /**
     * The holder class creates the single instance on the first get() call.
     */
    private static class Inner {
        private static final Preload load = new Preload();
    }

    public static Preload get() {
        return Inner.load;
    }

}
