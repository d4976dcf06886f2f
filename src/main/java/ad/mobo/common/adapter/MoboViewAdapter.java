/*
 * Fills a native ad layout from a MoboAdItem's public fields. The app name, detailed description
 * and action text go into the text views, the icon and banner images load by URL into views made
 * here, and the choice slot is hidden. inflateContainer adds the filled layout to the container at
 * full width and hands it to the item's registerView. destory does nothing.
 */
package ad.mobo.common.adapter;

import ad.mobo.base.interfaces.IAdViewAdapter;
import ad.mobo.base.view.ContentLayout;
import ad.mobo.base.view.FullImageView;
import ad.mobo.common.network.MoboAdItem;
import ad.mobo.common.util.BaseUtil;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class MoboViewAdapter extends AbsViewAdapter<MoboAdItem, Object> {

    @Override
    public IAdViewAdapter copy() {
        return new MoboViewAdapter();
    }

    @Override
    public IAdViewAdapter inflateTitle(TextView tv) {
        if (tv != null) {
            tv.setText(info.app_name);
        }
        return this;
    }


    @Override
    public IAdViewAdapter inflateDescription(TextView tv) {
        if (tv != null) {
            tv.setText(info.app_detail_desc);
        }
        return this;
    }

    @Override
    public IAdViewAdapter inflateCta(TextView tv) {
        if (tv != null) {
            tv.setText(info.action);

        }
        return this;
    }

    @Override
    public IAdViewAdapter inflateIcon(ContentLayout contentLayout) {
        if (contentLayout != null) {
            ImageView iv = new ImageView(contentLayout.getContext());
            // Clearing the slot first keeps a repeated call from adding a second image.
            contentLayout.removeAllViews();
            contentLayout.addView(iv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            BaseUtil.loadImg(iv, info.icon_url);
        }
        return this;
    }

    @Override
    public IAdViewAdapter inflateContent(ContentLayout contentLayout) {


        if (contentLayout != null) {
            // Caps the content slot with the size adapter's height, -1 for the base adapter. No
            // adapterSize call follows, so the slot is not shrunk to fit the image.
            contentLayout.setMaxHeight(adapter.getMaxHeight(),false);
            FullImageView iv = new FullImageView(contentLayout.getContext());
            contentLayout.removeAllViews();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Centres the wrap-content banner inside the slot.
            lp.gravity = Gravity.CENTER;
            contentLayout.addView(iv, lp);
            BaseUtil.loadImg(iv, info.banner_url);

        }

        return this;
    }

    @Override
    public IAdViewAdapter inflateChoice(FrameLayout frameLayout) {
        if (frameLayout != null) {
            frameLayout.setVisibility(View.GONE);
        }
        return this;
    }


    @Override
    public void inflateContainer(ViewGroup nativeAdView, ViewGroup container) {
        container.removeAllViews();
        // Detaches the layout from any old parent by emptying that parent, so the add below does
        // not fail.
        if (nativeAdView.getParent() instanceof ViewGroup) {
            ((ViewGroup) nativeAdView.getParent()).removeAllViews();
        }
        container.addView(nativeAdView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        info.registerView(nativeAdView);
    }

    @Override
    public void destory() {
    }
}
