/*
 * Fills a native ad layout from a duapps NativeAd. The text views take the ad's title, body and
 * call to action, the icon and cover images load by URL into views created here, and the choice
 * slot is hidden. inflateContainer then places the filled layout in the container and registers it
 * for interaction with the ad, and destory unregisters and destroys the ad. The ad must be set by
 * initNative before any of these calls.
 */
package ad.mobo.common.adapter;

import ad.mobo.base.interfaces.IAdViewAdapter;
import ad.mobo.base.view.ContentLayout;
import ad.mobo.base.view.FullImageView;
import ad.mobo.common.util.BaseUtil;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.duapps.ad.entity.strategy.NativeAd;

public class BaiduViewAdapter extends AbsViewAdapter<NativeAd, Object> {


    @Override
    public IAdViewAdapter copy() {
        return new BaiduViewAdapter();
    }

    @Override
    public IAdViewAdapter inflateTitle(TextView tv) {
        if (tv != null) {
            tv.setText(info.getAdTitle());
        }
        return this;
    }


    @Override
    public IAdViewAdapter inflateDescription(TextView tv) {
        if (tv != null) {
            tv.setText(info.getAdBody());
        }
        return this;
    }

    @Override
    public IAdViewAdapter inflateCta(TextView tv) {
        if (tv != null) {
            tv.setText(info.getAdCallToAction());

        }
        return this;
    }

    @Override
    public IAdViewAdapter inflateIcon(ContentLayout contentLayout) {
        if (contentLayout != null) {
            // The icon fills the layout.
            ImageView iv = new ImageView(contentLayout.getContext());
            // Clearing first means a repeated call replaces the icon instead of stacking a second
            // image.
            contentLayout.removeAllViews();
            contentLayout.addView(iv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            BaseUtil.loadImg(iv, info.getAdIconUrl());
        }
        return this;
    }

    @Override
    public IAdViewAdapter inflateContent(ContentLayout contentLayout) {


        if (contentLayout != null) {
            // Caps the content height with the size adapter's value, which is -1 for the base
            // adapter.
            contentLayout.setMaxHeight(adapter.getMaxHeight(),false);
            FullImageView iv = new FullImageView(contentLayout.getContext());
            contentLayout.removeAllViews();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            contentLayout.addView(iv, lp);
            BaseUtil.loadImg(iv, info.getAdCoverImageUrl());

        }

        return this;
    }

    @Override
    public IAdViewAdapter inflateChoice(FrameLayout frameLayout) {
        // The slot is hidden rather than filled, and frameLayout must not be null here.
        frameLayout.setVisibility(View.GONE);
        return this;
    }


    @Override
    public void inflateContainer(ViewGroup nativeAdView, ViewGroup container) {
        container.removeAllViews();
        // Empties the layout's current parent so that adding it to container does not fail because
        // it already has a parent.
        if (nativeAdView.getParent() instanceof ViewGroup) {
            ((ViewGroup) nativeAdView.getParent()).removeAllViews();
        }
        container.addView(nativeAdView);
        info.registerViewForInteraction(nativeAdView);
    }

    @Override
    public void destory() {
        // Unregistering comes before destroy, so the views are released before the ad itself is
        // torn down.
        info.unregisterView();
        info.destroy();
    }
}
