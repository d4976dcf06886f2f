/*
 * Loads one Facebook native banner ad for placement id and hands it on as a single-item response
 * list tagged "facebook_banner". Each startLoad replaces the field with a new NativeBannerAd and
 * attaches an anonymous listener before loadAd. isSuccess reads that ad's loaded flag, and destroy
 * releases it after the inherited cleanup.
 */
package ad.mobo.common.request.nativead;

import ad.mobo.base.bean.NativeResponseInfo;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import java.util.ArrayList;

public class FacebookBannerRequest extends AbsNativeRequest {
    private NativeBannerAd nativeBannerAd;

    @Override
    protected void startLoad(Activity ctx) {
        nativeBannerAd = new NativeBannerAd(ctx, id);
        nativeBannerAd.setAdListener(new NativeAdListener() {


            @Override
            public void onError(Ad ad, AdError adError) {
                // The SDK's message and code are passed to failed unchanged.
                failed(adError.getErrorMessage(), adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                ArrayList<NativeResponseInfo> list = new ArrayList<>();
                // The list always holds exactly one entry, which wraps the loaded banner object.
                list.add(new NativeResponseInfo(nativeBannerAd, "facebook_banner", id));
                sucess(list);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        });
        nativeBannerAd.loadAd();
    }

    @Override
    public boolean isSuccess() {
        try {
            // Gives false before startLoad has run. If the SDK check throws, the inherited result
            // is used.
            return nativeBannerAd != null && nativeBannerAd.isAdLoaded();
        } catch (Exception e) {
            return super.isSuccess();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (nativeBannerAd != null) {
            nativeBannerAd.destroy();
        }
    }

    @Override
    public String getPlatform() {
        return "facebook_banner";
    }
}
