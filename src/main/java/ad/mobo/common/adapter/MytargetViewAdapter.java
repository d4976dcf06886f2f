/*
 * Fills a native ad layout from a myTarget NativeAd's banner. The title, description and
 * call-to-action text go into the text views, the icon and main image load into views made here
 * through the library's loadImageToView, and the choice slot is hidden. Every fill step is skipped
 * when the banner is missing. inflateContainer adds the layout and a new NativeAdContainer side by
 * side to the container and registers the layout with the ad; destory only unregisters.
 */
package ad.mobo.common.adapter;

import ad.mobo.base.interfaces.IAdViewAdapter;
import ad.mobo.base.view.ContentLayout;
import ad.mobo.base.view.FullImageView;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.target.nativeads.NativeAd;
import com.my.target.nativeads.views.NativeAdContainer;

public class MytargetViewAdapter extends AbsViewAdapter<NativeAd, Object> {

    @Override
    public IAdViewAdapter copy() {
        return new MytargetViewAdapter();
    }

    @Override
    public IAdViewAdapter inflateTitle(TextView tv) {
        // Both the view and the banner must exist; otherwise the text is left as it was.
        if (tv != null && info.getBanner() != null) {
            tv.setText(info.getBanner().getTitle());
        }
        return this;
    }

    @Override
    public IAdViewAdapter inflateDescription(TextView tv) {
        if (tv != null && info.getBanner() != null) {
            tv.setText(info.getBanner().getDescription());
        }
        return this;
    }

    @Override
    public IAdViewAdapter inflateCta(TextView tv) {
        if (tv != null && info.getBanner() != null) {
            tv.setText(info.getBanner().getCtaText());
        }
        return this;
    }

    @Override
    public IAdViewAdapter inflateIcon(ContentLayout contentLayout) {
        if (contentLayout != null && info.getBanner() != null) {
            ImageView ic = new ImageView(contentLayout.getContext());
            // FIT_CENTER keeps the whole icon visible, scaled to the slot.
            ic.setScaleType(ImageView.ScaleType.FIT_CENTER);
            NativeAd.loadImageToView(info.getBanner().getIcon(), ic);
            contentLayout.removeAllViews();
            contentLayout.addView(ic, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return this;
    }

    @Override
    public IAdViewAdapter inflateContent(ContentLayout contentLayout) {
        if (contentLayout != null && info.getBanner() != null) {
            // Caps the slot with the size adapter's height, which is -1 for the base adapter.
            contentLayout.setMaxHeight(adapter.getMaxHeight(), false);
            FullImageView iv = new FullImageView(contentLayout.getContext());
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            NativeAd.loadImageToView(info.getBanner().getImage(), iv);
            contentLayout.removeAllViews();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            contentLayout.addView(iv, lp);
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
        // Emptying the old parent detaches the layout, so adding it to container cannot fail
        // because it already has a parent.
        if (nativeAdView.getParent() instanceof ViewGroup) {
            ((ViewGroup) nativeAdView.getParent()).removeAllViews();
        }
        // The NativeAdContainer is added after nativeAdView as an empty sibling; the layout is not
        // placed inside it.
        NativeAdContainer adContainer = new NativeAdContainer(nativeAdView.getContext());
        container.addView(nativeAdView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.addView(adContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        info.registerView(nativeAdView);
    }

    @Override
    public void destory() {
        // Unlike the Facebook and duapps adapters, this one only unregisters the ad and does not
        // destroy it.
        info.unregisterView();
    }
}
