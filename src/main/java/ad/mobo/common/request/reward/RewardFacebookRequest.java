/*
 * Loads and shows a Facebook Audience Network rewarded video for the placement in the inherited
 * id, and passes the SDK's events to the inherited request callbacks. startLoad builds a fresh
 * RewardedVideoAd, attaches the shared listener and starts loading. Load success and errors arrive
 * in the listener, and show plays an ad only once it reports itself loaded.
 */
package ad.mobo.common.request.reward;

import ad.mobo.common.request.AbsRequest;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

public class RewardFacebookRequest extends AbsRequest {

    RewardedVideoAd rewardedVideoAd;

    RewardedVideoAdListener listener;

    @Override
    public void startLoad(Activity activity) {
        // A new ad object is created on every load, so setListener must run after this to attach
        // the listener to it.
        rewardedVideoAd = new RewardedVideoAd(activity, id);
        setListener();
        rewardedVideoAd.loadAd();
    }

    @Override
    protected void setListener(){
        // The listener is built once and reused for every ad object this request creates.
        if (listener == null) {
            listener = new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoCompleted() {
                    earnReward();
                }

                @Override
                public void onRewardedVideoClosed() {
                    RewardFacebookRequest.this.close();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    failed(adError.getErrorMessage(), adError.getErrorCode());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    sucess(null);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    click();
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            };
        }
        // Guards calls made before startLoad has created the ad.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.setAdListener(listener);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
        }
    }

    @Override
    public boolean show(Activity activity) {
        super.show(activity);
        // Returns false when nothing is loaded yet, for example after a failed load; super.show
        // runs either way.
        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
            rewardedVideoAd.show();
            return true;
        }
        return false;
    }

    @Override
    public String getFamily() {
        return "reward";
    }

    @Override
    public String getPlatform() {
        return "facebook";
    }

    @Override
    public boolean isSuccess() {
        try {
            // Readiness comes from the SDK's own loaded flag; if that check throws, the inherited
            // answer is used.
            return (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded());
        } catch (Exception e) {
            return super.isSuccess();
        }
    }

}
