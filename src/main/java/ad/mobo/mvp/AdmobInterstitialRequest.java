/*
 * Loads and shows an interstitial for the ad unit id inherited from AbsRequest. startLoad builds a
 * fresh InterstitialAd, attaches the shared listener and requests an ad. The listener maps SDK
 * callbacks onto AbsRequest's sucess, failed, click and close hooks. isSuccess and isLoading read
 * live state from the ad object and fall back to the base class only if that call throws.
 */
package ad.mobo.mvp;

import ad.mobo.common.request.AbsRequest;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobInterstitialRequest extends AbsRequest {

	private InterstitialAd admobAd;
	private AdListener listener;

	@Override
	public void startLoad(Activity activity) {
		admobAd = new InterstitialAd(activity);
		admobAd.setAdUnitId(id);
		setListener();
		admobAd.loadAd(new AdRequest.Builder().build());
	}

	@Override
	protected void setListener() {
		// The listener is created once and reused across reloads, but is attached again to each
		// new InterstitialAd.
		if (listener == null) {
			listener = new AdListener() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();
					close();
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					// Reports a fixed message with the SDK's error code.
					failed("no failed message", errorCode);
				}

				@Override
				public void onAdLeftApplication() {
					super.onAdLeftApplication();
				}

				@Override
				public void onAdOpened() {
					super.onAdOpened();
				}

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					// An interstitial has no payload to pass, hence null.
					sucess(null);
				}

				@Override
				public void onAdClicked() {
					click();
				}

				@Override
				public void onAdImpression() {
					super.onAdImpression();
				}
			};
		}
		if (admobAd != null) {
			admobAd.setAdListener(listener);
		}
	}

	@Override
	public void destroy() {
		super.destroy();
		admobAd = null;
	}

	@Override
	public boolean show(Activity activity) {
		// The base show runs even when nothing is loaded; the method then returns false.
		super.show(activity);
		if (admobAd != null && admobAd.isLoaded()) {
			admobAd.show();
			return true;
		}
		return false;
	}

	@Override
	public boolean isSuccess() {
		try {
			return admobAd != null && admobAd.isLoaded();
		} catch (Exception e) {

		}
		return super.isSuccess();
	}

	@Override
	public boolean isLoading() {
		try {
			return admobAd != null && admobAd.isLoading();
		} catch (Exception e) {

		}
		return super.isLoading();
	}

	@Override
	public String getFamily() {
		return "interstitial";
	}

	@Override
	public String getPlatform() {
		return "admob";
	}
}
