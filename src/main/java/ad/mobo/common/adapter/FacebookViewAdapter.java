/*
 * Fills a native ad layout from a Facebook NativeAd and wraps it in a NativeAdLayout, which
 * initView creates lazily on the first call that has a Context. inflateContent puts a media view
 * in the content slot and keeps it as the wrapper's tag, and inflateChoice builds the options view
 * against the wrapper. inflateContainer then nests the layout in the wrapper, adds the wrapper to
 * the container, and registers the layout and the tagged media view with the ad. All these calls
 * must therefore share one adapter instance.
 */
package ad.mobo.common.adapter;

import ad.mobo.base.interfaces.IAdViewAdapter;
import ad.mobo.base.view.ContentLayout;
import ad.mobo.base.view.FullImageView;
import ad.mobo.common.util.BaseUtil;
import ad.mobo.common.view.FacebookMediaView;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;

public class FacebookViewAdapter extends AbsViewAdapter<NativeAd, NativeAdLayout> {


    @Override
    public IAdViewAdapter copy() {
        return new FacebookViewAdapter();
    }

    @Override
    public IAdViewAdapter inflateTitle(TextView tv) {
        if (tv == null)
            return this;
        // Each inflate method calls initView first, so whichever runs first creates the wrapper
        // that later steps share.
        initView(tv.getContext());
        tv.setText(info.getAdHeadline());
        return this;
    }

    @Override
    public IAdViewAdapter inflateDescription(TextView tv) {
        if (tv == null)
            return this;
        initView(tv.getContext());
        tv.setText(info.getAdBodyText());
        return this;
    }

    @Override
    public IAdViewAdapter inflateCta(TextView tv) {
        if (tv == null)
            return this;
        initView(tv.getContext());

        tv.setText(info.getAdCallToAction());
        return this;
    }

    @Override
    public IAdViewAdapter inflateIcon(ContentLayout contentLayout) {
        if (contentLayout == null) {
            return this;
        }
        initView(contentLayout.getContext());
        FullImageView iv = new FullImageView(contentLayout.getContext());
        contentLayout.removeAllViews();
        contentLayout.addView(iv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // When the ad has no icon, the image view stays in place but empty.
        if (info.getInternalNativeAd() == null || info.getInternalNativeAd().getAdIcon() == null) {
            return this;
        }
        BaseUtil.loadImg(iv, info.getInternalNativeAd().getAdIcon().getUrl());
        return this;
    }

    @Override
    public IAdViewAdapter inflateContent(ContentLayout contentLayout) {
        if (contentLayout == null) {
            return this;
        }
        initView(contentLayout.getContext());
        FacebookMediaView iv = new FacebookMediaView(contentLayout.getContext());
        // Gives the media view the ad's aspect ratio and a flag that is true only for video
        // creatives.
        iv.setRatio(info.getAspectRatio(), info.getAdCreativeType() == NativeAd.AdCreativeType.VIDEO);
        contentLayout.removeAllViews();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        contentLayout.addView(iv, lp);
        // The tag carries the media view to inflateContainer, which registers it with the ad;
        // without this step, registration gets null.
        adView.setTag(iv);
        // Lets the size adapter fit contentLayout to the media view; this throws if the media view
        // is not the layout's only child by id.
        adapter.adapterSize(contentLayout, iv);
        return this;
    }

    @Override
    public IAdViewAdapter inflateChoice(FrameLayout frameLayout) {
        if (frameLayout == null) {
            return this;
        }
        initView(frameLayout.getContext());
        // The options view is tied to both the ad and the wrapper, so the wrapper must exist
        // first, which initView above ensures.
        AdOptionsView iv = new AdOptionsView(frameLayout.getContext(), info, adView);
        frameLayout.removeAllViews();
        frameLayout.addView(iv);
        return this;
    }


    @Override
    public void inflateContainer(ViewGroup nativeAdView, ViewGroup container) {
        initView(container.getContext());
        container.removeAllViews();
        if (nativeAdView.getParent() instanceof ViewGroup) {
            ((ViewGroup) nativeAdView.getParent()).removeAllViews();
        }
        // nativeAdView goes inside the wrapper, and the wrapper, not the layout, goes into the
        // container, both at full width.
        adView.addView(nativeAdView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        isVideo = info.getAdCreativeType() == NativeAd.AdCreativeType.VIDEO;
        // If inflateContent never ran, the tag holds no media view and registration passes null.
        if (adView.getTag() instanceof MediaView) {
            info.registerViewForInteraction(nativeAdView, (MediaView) adView.getTag());
        } else {
            info.registerViewForInteraction(nativeAdView, null);
        }

    }

    @Override
    public void destory() {
        info.unregisterView();
        info.destroy();
    }

    @Override
    protected void initView(Context context) {
        // Creates the wrapper only once; a null context leaves it null.
        if (adView == null && context != null) {
            adView = new NativeAdLayout(context);
        }
    }
}
