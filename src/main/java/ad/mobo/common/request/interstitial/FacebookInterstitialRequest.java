/*
 * Loads and shows a full-screen Facebook interstitial for placement id, passing the SDK's
 * callbacks on to the inherited request callbacks. startLoad builds a fresh InterstitialAd,
 * attaches the single lazily built listener from setListener, then starts the load. show and
 * isSuccess both check the current ad's loaded flag, and destroy releases the ad after the
 * inherited cleanup.
 */
package ad.mobo.common.request.interstitial;

import ad.mobo.common.request.AbsRequest;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class FacebookInterstitialRequest extends AbsRequest {
    /**
     * Replaced on each startLoad and null until the first one.
     */
    private InterstitialAd mFacebookAd;
    /**
     * Built once and reused across reloads, so each new ad object gets the same callbacks.
     */
    private InterstitialAdListener mAdListener;

    @Override
    public void startLoad(Activity ctx) {
        // The previous ad object is destroyed before it is replaced.
        if (mFacebookAd != null) {
            mFacebookAd.destroy();
        }
        mFacebookAd = new InterstitialAd(ctx, id);
        // The listener is attached before loadAd is called so that load and error callbacks reach
        // this request.
        setListener();
        mFacebookAd.loadAd();
    }

    @Override
    protected void setListener() {
        if (mAdListener == null) {
            mAdListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Dismissal of the ad is reported as this request's close.
                    close();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    failed(adError.getErrorMessage(), adError.getErrorCode());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // An interstitial has no response list to hand on, so sucess gets null.
                    sucess(null);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    click();
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            };
        }
        // If setListener runs before any startLoad, only the listener is built and no ad gets it.
        if (mFacebookAd != null) {
            mFacebookAd.setAdListener(mAdListener);
        }

    }

    @Override
    public void destroy() {
        super.destroy();
        if (mFacebookAd != null) {
            mFacebookAd.destroy();
        }
    }

    @Override
    public boolean show(Activity ctx) {
        super.show(ctx);
        // Returns false and shows nothing when no ad is loaded, e.g. before onAdLoaded or after
        // onError.
        if (mFacebookAd != null && mFacebookAd.isAdLoaded()) {
            mFacebookAd.show();
            return true;
        }
        return false;
    }

    @Override
    public boolean isSuccess() {
        try {
            // If the SDK check throws, the inherited result is used instead.
            return mFacebookAd != null && mFacebookAd.isAdLoaded();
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
        return "facebook";
    }
}
