/*
 * Runs a Unity Ads placement named by id as an interstitial. startLoad passes id to
 * UnityAds.initialize and registers a listener, and the listener turns readiness, finish and error
 * events into the inherited sucess, close and failed calls. UnityAds is static, so the listener is
 * added in setListener and removed in destroy. show and isSuccess query UnityAds.isReady(id)
 * directly.
 */
package ad.mobo.common.request.interstitial;

import ad.mobo.common.request.AbsRequest;

import android.app.Activity;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class UnityInterstitialRequest extends AbsRequest {

    /**
     * Kept in a field so that destroy can remove this exact instance.
     */
    private IUnityAdsListener adsListener = new IUnityAdsListener() {

        @Override
        public void onUnityAdsReady(String placement) {
            // Any other placement that becomes ready is not this request's.
            if (id.equals(placement)) {
                sucess(null);
            }
        }

        @Override
        public void onUnityAdsStart(String placement) {
        }

        @Override
        public void onUnityAdsFinish(String placement, UnityAds.FinishState state) {
            // A finish for another placement is ignored, and any finish state counts as close for
            // this one.
            if (id.equals(placement)) {
                close();
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String placement) {
            // The placement name is used as the message and the error enum's ordinal as the code.
            failed(placement, unityAdsError.ordinal());
        }

    };

    @Override
    protected void startLoad(Activity ctx) {
        UnityAds.initialize(ctx, id);
        setListener();

    }

    @Override
    protected void setListener() {
        UnityAds.addListener(adsListener);
    }

    @Override
    public void destroy() {
        super.destroy();
        UnityAds.removeListener(adsListener);
    }

    @Override
    public boolean show(Activity ctx) {
        super.show(ctx);
        // Shows only when the placement is ready; otherwise nothing is shown and false is
        // returned.
        if (UnityAds.isReady(id)) {
            UnityAds.show(ctx, id);
            return true;
        }
        return false;
    }

    @Override
    public boolean isSuccess() {
        try {
            // If the SDK query throws, the inherited result is used instead.
            return UnityAds.isReady(id);
        } catch (Exception e) {
            return super.isSuccess();
        }
    }

    @Override
    public String getFamily() {
        return "interstitial";
    }

    @Override
    public String getPlatform() {
        return "unity";
    }
}
