/*
 * Holds the process-wide ad setup. initContext stores the Application and fills two factories.
 * PullFactory gets request classes keyed by platform and ad family, and ViewAdapterFactory gets
 * view and result adapter classes keyed by platform type. Every later SDK init method and
 * updateStrategy goes through checkInitialized, so each throws until initContext has run. The init
 * methods return the singleton so calls can be chained. A volatile flag records when the Audience
 * Network SDK is ready.
 */
package ad.mobo.mvp;

import ad.mobo.base.bean.PullKey;
import ad.mobo.base.factory.PullFactory;
import ad.mobo.base.factory.ViewAdapterFactory;
import ad.mobo.common.adapter.BaiduResultAdapter;
import ad.mobo.common.adapter.BaiduViewAdapter;
import ad.mobo.common.adapter.FacebookResultAdapter;
import ad.mobo.common.adapter.FacebookViewAdapter;
import ad.mobo.common.adapter.MoboResultAdapter;
import ad.mobo.common.adapter.MoboViewAdapter;
import ad.mobo.common.adapter.MytargetResultAdapter;
import ad.mobo.common.adapter.MytargetViewAdapter;
import ad.mobo.common.manager.AdRequestStrategyManager;
import ad.mobo.common.request.interstitial.FacebookInterstitialRequest;
import ad.mobo.common.request.interstitial.UnityInterstitialRequest;
import ad.mobo.common.request.nativead.FacebookBannerRequest;
import ad.mobo.common.request.nativead.NativeBaiduRequest;
import ad.mobo.common.request.nativead.NativeFacebookRequest;
import ad.mobo.common.request.nativead.NativeMoboRequest;
import ad.mobo.common.request.nativead.NativeMytargeRequest;
import ad.mobo.common.request.reward.RewardFacebookRequest;
import ad.mobo.common.request.reward.RewardUnityRequest;
import ad.mobo.common.util.BaiduUtil;

import android.app.Application;
import android.util.AndroidRuntimeException;
import android.util.Log;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;

public class AdManager {

	private Application application;
	/**
	 * Volatile because the Audience Network init listener may write it on a different thread from
	 * callers of isFacebooInit().
	 */
	private volatile boolean isFacebooInit = false;


	/**
	 * Eagerly built singleton, so getInstance never returns null and needs no locking.
	 */
	private static final AdManager ourInstance = new AdManager();

	public static AdManager getInstance() {
		return ourInstance;
	}

	private AdManager() {
	}

	/**
	 * Must be called before any other init or update method, since checkInitialized rejects a null
	 * application.
	 */
	public AdManager initContext(Application context) {
		this.application = context;
		initAdPull();
		initAdViewAdapter();
		return this;
	}

	/**
	 * Keys are the type strings attached to loaded ads. "admob" and "admob_install" match the tags
	 * NativeAdmobRequest gives content and app-install ads. Each key gets both a view adapter and
	 * a result adapter.
	 */
	private void initAdViewAdapter() {
		ViewAdapterFactory.getInstance().addAdapter("admob", AdmobViewAdapter.class);
		ViewAdapterFactory.getInstance().addAdapter("facebook", FacebookViewAdapter.class);
		ViewAdapterFactory.getInstance().addAdapter("moboapps", MoboViewAdapter.class);
		ViewAdapterFactory.getInstance().addAdapter("admob_install", AdmobInstallViewAdapter.class);
		ViewAdapterFactory.getInstance().addAdapter("mytarget", MytargetViewAdapter.class);
		ViewAdapterFactory.getInstance().addAdapter("baidu", BaiduViewAdapter.class);
		ViewAdapterFactory.getInstance().addResultAdapter("admob", AdmobResultAdapter.class);
		ViewAdapterFactory.getInstance().addResultAdapter("facebook", FacebookResultAdapter.class);
		ViewAdapterFactory.getInstance().addResultAdapter("moboapps", MoboResultAdapter.class);
		ViewAdapterFactory.getInstance().addResultAdapter("admob_install", AdmobInstallResultAdapter.class);
		ViewAdapterFactory.getInstance().addResultAdapter("mytarget", MytargetResultAdapter.class);
		ViewAdapterFactory.getInstance().addResultAdapter("baidu", BaiduResultAdapter.class);
	}

	/**
	 * Each PullKey pairs a platform with a family, matching the getPlatform/getFamily values of
	 * the registered class; AdmobInterstitialRequest, for example, reports "admob" and
	 * "interstitial". Unity has no native entry.
	 */
	private void initAdPull() {
		PullFactory.getInstance().addPullClss(new PullKey("admob", "native"), NativeAdmobRequest.class);
		PullFactory.getInstance().addPullClss(new PullKey("admob", "interstitial"), AdmobInterstitialRequest.class);
		PullFactory.getInstance().addPullClss(new PullKey("admob", "reward"), RewardAdmobRequest.class);

		PullFactory.getInstance().addPullClss(new PullKey("facebook_banner", "native"), FacebookBannerRequest.class);
		PullFactory.getInstance().addPullClss(new PullKey("facebook", "native"), NativeFacebookRequest.class);
		PullFactory.getInstance().addPullClss(new PullKey("facebook", "interstitial"), FacebookInterstitialRequest.class);
		PullFactory.getInstance().addPullClss(new PullKey("facebook", "reward"), RewardFacebookRequest.class);

		PullFactory.getInstance().addPullClss(new PullKey("moboapps", "native"), NativeMoboRequest.class);
		PullFactory.getInstance().addPullClss(new PullKey("mytarget", "native"), NativeMytargeRequest.class);
		PullFactory.getInstance().addPullClss(new PullKey("baidu", "native"), NativeBaiduRequest.class);

		PullFactory.getInstance().addPullClss(new PullKey("unity", "interstitial"), UnityInterstitialRequest.class);
		PullFactory.getInstance().addPullClss(new PullKey("unity", "reward"), RewardUnityRequest.class);
	}

	public void updateStrategy() {
		// A null appId is passed on to the strategy manager as is.
		updateStrategy(null);
	}

	public void updateStrategy(String appId) {
		checkInitialized();
		AdRequestStrategyManager.getInstance().updateStretagy(application, appId);
	}

	public AdManager initFacebookAd() {
		checkInitialized();
		// SDK init runs only inside the ads process and only when not already initialized. In
		// every other case the flag is set at once, so isFacebooInit() is also true outside the
		// ads process.
		if (AudienceNetworkAds.isInAdsProcess(application) && !AudienceNetworkAds.isInitialized(application)) {
			AudienceNetworkAds.buildInitSettings(application)
							.withInitListener(new AudienceNetworkAds.InitListener() {
								@Override
								public void onInitialized(AudienceNetworkAds.InitResult result) {
									Log.d("ad-request", "facebook init sucess");
									// The callback sets the flag without reading result.
									isFacebooInit = true;
								}
							}).initialize();
		} else {
			isFacebooInit = true;
		}
		return this;
	}

	public AdManager initAdmobAd() {
		checkInitialized();
		// Any exception from initialize is printed and swallowed, so the chained call still
		// returns this.
		try {
			MobileAds.initialize(application);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	public AdManager initAdmob(String key) {
		checkInitialized();
		try {
			// Variant that passes an explicit key to MobileAds.initialize; failures are swallowed
			// the same way.
			MobileAds.initialize(application, key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	public AdManager initBaidu(String key) {
		checkInitialized();
		BaiduUtil.initBaiduAd(application, key);
		return this;
	}

	/**
	 * Throws an unchecked AndroidRuntimeException, so callers need no try block but will crash if
	 * initContext was skipped.
	 */
	private void checkInitialized(){
		if(this.application == null){
			throw new AndroidRuntimeException("sdk initInfo error, please check context");
		}
	}

	public boolean isFacebooInit() {
		return isFacebooInit;
	}


}
