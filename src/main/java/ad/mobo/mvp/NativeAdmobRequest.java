/*
 * Requests num native ads for the ad unit id and accepts both app-install and content formats.
 * Each loaded ad is wrapped in a NativeResponseInfo tagged "admob_install" or "admob", the keys
 * AdManager registers view and result adapters under. Both callbacks append to the shared infos
 * list, which each startLoad clears first. Failures reach failed through the AdListener.
 */
package ad.mobo.mvp;

import ad.mobo.base.bean.NativeResponseInfo;
import ad.mobo.common.request.nativead.AbsNativeRequest;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.ArrayList;

public class NativeAdmobRequest extends AbsNativeRequest {
	private AdLoader loader;
	private ArrayList<NativeResponseInfo> infos = new ArrayList<>();

	@Override
	public void startLoad(Activity activity) {
		// Cleared so ads from an earlier load are not reported again.
		infos.clear();
		loader = new AdLoader.Builder(activity, id).forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
			@Override
			public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
				infos.add(new NativeResponseInfo(nativeAppInstallAd, "admob_install", id));
				// The list is sent only once the loader stops loading, so a multi-ad request is
				// reported together. With num 3, callbacks made while loading continues only
				// append, and the one seen after loading ends sends the whole list.
				if (!loader.isLoading()) {
					sucess(infos);
				}
			}
		}).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
			@Override
			public void onContentAdLoaded(NativeContentAd nativeContentAd) {
				infos.add(new NativeResponseInfo(nativeContentAd, "admob", id));
				if (!loader.isLoading()) {
					sucess(infos);
				}
			}
		}).withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				failed("no failed message", errorCode);
			}

		}).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();

		// num and id come from the base request.
		loader.loadAds(new AdRequest.Builder().build(), num);
	}

	@Override
	public boolean isLoading() {
		try {
			return loader != null && loader.isLoading();
		} catch (Exception e) {

		}
		return super.isLoading();
	}

	@Override
	public String getPlatform() {
		return "admob";
	}
}
