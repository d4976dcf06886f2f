/*
 * Loads and shows a rewarded video through the MobileAds rewarded instance got for the activity
 * passed to startLoad. The listener maps the loaded, closed, rewarded, left-application and failed
 * callbacks onto AbsRequest's sucess, close, earnReward, click and failed; opened, started and
 * completed do nothing. The activity is held weakly for use in destroy.
 */
package ad.mobo.mvp;

import ad.mobo.common.request.AbsRequest;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.lang.ref.WeakReference;

public class RewardAdmobRequest extends AbsRequest {

	RewardedVideoAd rewardedAd;
	RewardedVideoAdListener listener;
	private WeakReference<Activity> ref;

	@Override
	public boolean show(Activity activity) {
		super.show(activity);
		if (rewardedAd != null && rewardedAd.isLoaded()) {
			rewardedAd.show();
			return true;
		}
		return false;
	}

	@Override
	public void startLoad(Activity activity) {
		// Held weakly so this request does not keep the activity alive, while destroy can still
		// reach it.
		this.ref = new WeakReference<>(activity);
		rewardedAd = MobileAds.getRewardedVideoAdInstance(activity);
		setListener();
		rewardedAd.loadAd(id, new AdRequest.Builder().build());
	}

	@Override
	protected void setListener() {

		// Built once and reattached whenever startLoad fetches the rewarded instance again.
		if (listener == null) {
			listener = new RewardedVideoAdListener() {
				@Override
				public void onRewardedVideoAdLoaded() {
					sucess(null);
				}

				@Override
				public void onRewardedVideoAdOpened() {
				}

				@Override
				public void onRewardedVideoStarted() {
				}

				@Override
				public void onRewardedVideoAdClosed() {
					close();
				}

				@Override
				public void onRewarded(RewardItem rewardItem) {
					earnReward();
				}

				@Override
				public void onRewardedVideoAdLeftApplication() {
					// Leaving the app is counted as a click.
					click();
				}

				@Override
				public void onRewardedVideoAdFailedToLoad(int errorCode) {
					failed("no failed message", errorCode);
				}

				@Override
				public void onRewardedVideoCompleted() {

				}
			};
		}
		if (rewardedAd != null) {
			rewardedAd.setRewardedVideoAdListener(listener);
		}

	}

	@Override
	public void destroy() {
		super.destroy();
		// Native release happens only while the activity is still reachable and an ad is loaded.
		// Otherwise rewardedAd is left unchanged.
		if (this.ref != null && this.ref.get() != null && rewardedAd != null && rewardedAd.isLoaded()) {
			rewardedAd.destroy(ref.get());
			rewardedAd = null;
		}

	}

	@Override
	public boolean isSuccess() {
		try {
			// Live loaded state from the SDK; the base value is used only if this call throws.
			return rewardedAd != null && rewardedAd.isLoaded();
		} catch (Exception e) {

		}
		return super.isSuccess();
	}

	@Override
	public String getFamily() {
		return "reward";
	}

	@Override
	public String getPlatform() {
		return "admob";
	}
}
