/*
 * Shows a Unity Ads placement whose id is the inherited id, and turns SDK events into the
 * inherited request callbacks. startLoad initializes the SDK with that id and registers one
 * listener. Readiness, finish and error events then come back through that listener, and destroy
 * removes it again.
 */
package ad.mobo.common.request.reward;

import ad.mobo.common.request.AbsRequest;

import android.app.Activity;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class RewardUnityRequest extends AbsRequest {

    private IUnityAdsListener adsListener;

    @Override
    protected void startLoad(Activity activity) {
        // The same id is used here for initialization and below as the placement id that events
        // are matched against and that show plays.
        UnityAds.initialize(activity, id);
        setListener();
    }

    @Override
    protected void setListener() {
        if (adsListener == null) {
            adsListener = buildUnityAdsListener();
        }
        // The listener is built once, so repeated setListener calls add the same object each time.
        UnityAds.addListener(adsListener);
    }

    private IUnityAdsListener buildUnityAdsListener() {
        return new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String placementId) {
                // Events for other placements are ignored, so they don't complete this request.
                if (id.equals(placementId)) {
                    sucess(null);
                }
            }

            @Override
            public void onUnityAdsStart(String placementId) {

            }

            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
                // Reward is granted on every finish state of this placement, including a skipped
                // ad, and close follows it.
                if (id.equals(placementId)) {
                    earnReward();
                    close();
                }
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError errorCode, String placementId) {
                // The placement id is passed as the message and the error's enum position as the
                // numeric code; unlike the other events, this one is not filtered by placement.
                failed(placementId, errorCode.ordinal());
            }

        };
    }

    @Override
    public void destroy() {
        super.destroy();
        if (adsListener != null) {
            UnityAds.removeListener(adsListener);
        }
    }

    @Override
    public boolean show(Activity activity) {
        super.show(activity);
        if (UnityAds.isReady(id)) {
            UnityAds.show(activity, id);
            return true;
        }
        return false;
    }

    @Override
    public String getFamily() {
        return null;
    }

    @Override
    public String getPlatform() {
        return null;
    }

    @Override
    public boolean isSuccess() {
        try {
            return UnityAds.isReady(id);
        } catch (Exception e) {
            return super.isSuccess();
        }
    }

}
