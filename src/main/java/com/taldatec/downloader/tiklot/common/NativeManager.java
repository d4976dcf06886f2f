/*
 * Fills a Google Mobile Ads unified native ad into a layout and shows it in a container.
 * inflateNativeAdView clears the container, adds the view built by inflateUnifiedNativeAdView and
 * makes the container visible, and does nothing if the context, container or ad is null. The
 * layout is searched for the same view ids that buildIdsHolder registers, and each of those views
 * is optional.
 */
package com.taldatec.downloader.tiklot.common;

import ad.mobo.base.view.AdViewIdsHolder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.taldatec.downloader.tiklot.R;

public class NativeManager {

    public static void inflateNativeAdView(Context context, ViewGroup adContainer, int layoutId, UnifiedNativeAd unifiedNativeAd) {
        if (context != null && adContainer != null && unifiedNativeAd != null) {
            // Removing old children first means a refresh replaces the previous ad instead of
            // stacking views.
            adContainer.removeAllViews();
            adContainer.addView(inflateUnifiedNativeAdView(context, layoutId, unifiedNativeAd));
            adContainer.setVisibility(View.VISIBLE);
        }
    }

    private static UnifiedNativeAdView inflateUnifiedNativeAdView(Context context, int layoutId, UnifiedNativeAd unifiedNativeAd) {
        // The root of the layout must be a UnifiedNativeAdView, or the cast
        // fails.
        UnifiedNativeAdView mNativeAdView = (UnifiedNativeAdView) View.inflate(context, layoutId, null);
        MediaView mediaView = mNativeAdView.findViewById(R.id.ad_media);
        if (mediaView != null) {
            // FIT_XY stretches the media to the view's bounds, ignoring its aspect ratio.
            mediaView.setImageScaleType(ImageView.ScaleType.FIT_XY);
            mNativeAdView.setMediaView(mediaView);
        }
        ImageView iconView = mNativeAdView.findViewById(R.id.iv_icon);
        if (iconView != null) {
            mNativeAdView.setIconView(iconView);
            // A missing icon hides the view with INVISIBLE rather than GONE, so it keeps its space
            // and the layout does not shift.
            if (unifiedNativeAd.getIcon() == null) {
                iconView.setVisibility(View.INVISIBLE);
            } else {
                iconView.setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
                iconView.setVisibility(View.VISIBLE);
            }
        }


        TextView titleView = mNativeAdView.findViewById(R.id.tv_title);
        if (titleView != null) {
            mNativeAdView.setHeadlineView(titleView);
            if (unifiedNativeAd.getHeadline() == null) {
                titleView.setVisibility(View.INVISIBLE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(unifiedNativeAd.getHeadline());
            }
        }


        TextView bodyView = mNativeAdView.findViewById(R.id.tv_content);
        if (bodyView != null) {
            mNativeAdView.setBodyView(bodyView);
            if (unifiedNativeAd.getBody() == null) {
                bodyView.setVisibility(View.INVISIBLE);
            } else {
                bodyView.setVisibility(View.VISIBLE);
                bodyView.setText(unifiedNativeAd.getBody());
            }
        }


        TextView actionView = mNativeAdView.findViewById(R.id.tv_action);
        if (actionView != null) {
            mNativeAdView.setCallToActionView(actionView);
            // Unlike the other text views, the call-to-action view is never hidden; with no call
            // to action it keeps whatever text the layout set.
            if (unifiedNativeAd.getCallToAction() != null) {
                actionView.setText(unifiedNativeAd.getCallToAction());
            }
        }

        // The ad is bound only after every asset view is registered, so the SDK sees the full set
        // of views when it attaches the ad.
        mNativeAdView.setNativeAd(unifiedNativeAd);

        return mNativeAdView;
    }

    /**
     * Returns the same id mapping as AdIdsManager.buildIdsHolder, matching the view ids read in
     * inflateUnifiedNativeAdView.
     */
    public static AdViewIdsHolder buildIdsHolder() {
        AdViewIdsHolder holder = new AdViewIdsHolder();
        holder.setIconId(R.id.iv_icon);
        holder.setChoiceId(R.id.ic_choice);
        holder.setTitleId(R.id.tv_title);
        holder.setContentId(R.id.ad_media);
        holder.setDescriptionId(R.id.tv_content);
        holder.setCtaId(R.id.tv_action);
        return holder;
    }



}
