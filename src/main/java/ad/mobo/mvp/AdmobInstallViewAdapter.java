/*
 * Binds an app-install native ad (info) to caller-supplied views. Each inflate method fills or
 * builds a child view, then registers it on a lazily created NativeAppInstallAdView so the SDK
 * knows each view's role. Because every method calls initView first, they may run in any order.
 * Each returns this for chaining and does nothing for a null argument. inflateContainer then wraps
 * the caller's layout root in adView, places adView in the target group and attaches the ad. info,
 * adView, adapter and isVideo are inherited from AbsViewAdapter.
 */
package ad.mobo.mvp;

import ad.mobo.base.interfaces.IAdViewAdapter;
import ad.mobo.base.view.ContentLayout;
import ad.mobo.common.adapter.AbsViewAdapter;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.AdChoicesView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

public class AdmobInstallViewAdapter extends AbsViewAdapter<NativeAppInstallAd, NativeAppInstallAdView> {

	@Override
	public IAdViewAdapter copy() {
		return new AdmobInstallViewAdapter();
	}

	@Override
	public IAdViewAdapter inflateTitle(TextView textView) {
		if (textView == null) {
			return this;
		}
		// Builds adView from this view's context if no earlier inflate call has.
		initView(textView.getContext());
		textView.setText(info.getHeadline());
		adView.setHeadlineView(textView);
		return this;
	}

	@Override
	public IAdViewAdapter inflateDescription(TextView textView) {
		if (textView == null) {
			return this;
		}
		initView(textView.getContext());
		textView.setText(info.getBody());
		adView.setBodyView(textView);
		return this;
	}

	@Override
	public IAdViewAdapter inflateCta(TextView textView) {
		if (textView == null) {
			return this;
		}
		initView(textView.getContext());
		textView.setText(info.getCallToAction());
		adView.setCallToActionView(textView);
		return this;
	}

	@Override
	public IAdViewAdapter inflateIcon(ContentLayout contentLayout) {
		if (contentLayout == null) {
			return this;
		}
		initView(contentLayout.getContext());
		ImageView imageView = new ImageView(contentLayout.getContext());
		// Without an icon the ImageView stays empty but the layout is still registered as the icon
		// view.
		if (info.getIcon() != null) {
			imageView.setImageDrawable(info.getIcon().getDrawable());
		}
		// Clearing first makes repeated calls replace the icon instead of stacking ImageViews.
		contentLayout.removeAllViews();
		contentLayout.addView(imageView);
		adView.setIconView(contentLayout);
		return this;
	}

	@Override
	public IAdViewAdapter inflateContent(ContentLayout contentLayout) {
		if (contentLayout == null) {
			return this;
		}
		initView(contentLayout.getContext());
		MediaView mediaView = new MediaView(contentLayout.getContext());
		// Records whether this ad carries video, read from its video controller.
		isVideo = info.getVideoController().hasVideoContent();
		contentLayout.removeAllViews();
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		contentLayout.addView(mediaView, layoutParams);
		adView.setMediaView(mediaView);
		// Sizing is delegated to the inherited adapter after the media view is attached.
		adapter.adapterSize(contentLayout, mediaView);
		return this;
	}

	@Override
	public IAdViewAdapter inflateChoice(FrameLayout frameLayout) {
		if (frameLayout == null) {
			return this;
		}
		initView(frameLayout.getContext());
		AdChoicesView adChoicesView = new AdChoicesView(frameLayout.getContext());
		// Old children are cleared so only one AdChoicesView is ever in the frame.
		frameLayout.removeAllViews();
		frameLayout.addView(adChoicesView);
		adView.setAdChoicesView(adChoicesView);
		return this;
	}

	@Override
	public void inflateContainer(ViewGroup adRoot, ViewGroup viewGroup) {
		// Here the context comes from viewGroup, so viewGroup must not be null.
		initView(viewGroup.getContext());
		viewGroup.removeAllViews();
		// Emptying adRoot's current parent detaches adRoot, which adView.addView needs because
		// Android throws when adding a view that already has a parent.
		if (adRoot.getParent() instanceof ViewGroup) {
			((ViewGroup) adRoot.getParent()).removeAllViews();
		}
		adView.addView(adRoot, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		viewGroup.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Attached last, after the role views are registered and adView sits in the hierarchy.
		adView.setNativeAd(info);
	}

	@Override
	protected void initView(Context context) {
		// Keeps the first adView, so all role views land on the same container; a null context
		// leaves adView null.
		if (adView != null) {
			return;
		}
		if (context != null) {
			adView = new NativeAppInstallAdView(context);
		}
	}

	@Override
	public void destory() {
		// Releases the native ad; info must have been set.
		info.destroy();
	}
}
