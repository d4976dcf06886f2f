/*
 * Binds a content native ad (info) to caller-supplied views, registering each on a lazily created
 * NativeContentAdView. It follows the same pattern as AdmobInstallViewAdapter: any order of
 * inflate calls, null arguments ignored, this returned for chaining. It differs in three places:
 * the logo fills the icon slot and is registered with setLogoView, the media view is registered
 * before it is added to the layout, and isVideo is computed in inflateContainer.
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
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

public class AdmobViewAdapter extends AbsViewAdapter<NativeContentAd, NativeContentAdView> {

	@Override
	public IAdViewAdapter copy() {
		return new AdmobViewAdapter();
	}

	@Override
	public IAdViewAdapter inflateTitle(TextView textView) {
		if (textView == null) {
			return this;
		}
		// Creates adView from this view's context if no earlier inflate call has.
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
		// Without a logo the ImageView stays empty but the layout is still registered as the logo
		// view.
		if (info.getLogo() != null) {
			imageView.setImageDrawable(info.getLogo().getDrawable());
		}
		// Clearing first makes repeated calls replace the image instead of stacking views.
		contentLayout.removeAllViews();
		contentLayout.addView(imageView);
		adView.setLogoView(contentLayout);
		return this;
	}

	@Override
	public IAdViewAdapter inflateContent(ContentLayout contentLayout) {
		if (contentLayout == null) {
			return this;
		}
		initView(contentLayout.getContext());
		MediaView mediaView = new MediaView(contentLayout.getContext());
		adView.setMediaView(mediaView);
		contentLayout.removeAllViews();
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		contentLayout.addView(mediaView, layoutParams);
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
		initView(viewGroup.getContext());
		viewGroup.removeAllViews();
		// Emptying adRoot's current parent detaches adRoot, which adView.addView needs because
		// Android throws when adding a view that already has a parent.
		if (adRoot.getParent() instanceof ViewGroup) {
			((ViewGroup) adRoot.getParent()).removeAllViews();
		}
		// Video detection happens here, so isVideo is only set once the container is inflated.
		isVideo = info.getVideoController().hasVideoContent();
		adView.addView(adRoot, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		viewGroup.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Attached after the role views are registered and adView is placed in viewGroup.
		adView.setNativeAd(info);
	}

	@Override
	protected void initView(Context context) {
		// Keeps the first adView so every role view lands on the same container; a null context
		// leaves adView null.
		if (adView != null) return;
		if (context != null) {
			adView = new NativeContentAdView(context);
		}
	}

	@Override
	public void destory() {
		// Releases the native ad; info must have been set.
		info.destroy();
	}
}
