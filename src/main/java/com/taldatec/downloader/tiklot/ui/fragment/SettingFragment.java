/*
 * Settings screen with an underlined version label that opens the privacy page in a web view,
 * entries for rating, sharing and the disclaimer, and a native ad. initView builds the three
 * dialogs once, and they are reused on every tap. initData then links the rating dialog's feedback
 * item to the feedback dialog, so initView must run first.
 */
package com.taldatec.downloader.tiklot.ui.fragment;

import ad.mobo.base.view.NativeNoControllView;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.taldatec.downloader.tiklot.R;
import com.taldatec.downloader.tiklot.business.tracker.FirebaseTracker;
import com.taldatec.downloader.tiklot.common.AdIdsManager;
import com.taldatec.downloader.tiklot.common.ShareManager;
import com.taldatec.downloader.tiklot.common.SystemUtils;
import com.taldatec.downloader.tiklot.ui.dialog.DisclaimerDialog;
import com.taldatec.downloader.tiklot.ui.dialog.FeedbackDialog;
import com.taldatec.downloader.tiklot.ui.dialog.RatingDialog;

public class SettingFragment extends BaseFragment implements View.OnClickListener {

    private RatingDialog ratingDialog;

    private FeedbackDialog feedbackDialog;

    private DisclaimerDialog disclaimerDialog;

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
        initNativeAdView();
    }

    private void initView() {
        TextView tvVersion = findViewById(R.id.tv_version);
        // The version name is prefixed with "V" and underlined so it reads as a link; tapping it
        // opens the privacy URL.
        tvVersion.setText("V" + SystemUtils.getVersionName(getContext()));
        tvVersion.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvVersion.setOnClickListener(this::onClick);

        findViewById(R.id.fl_rate_us).setOnClickListener(this);
        findViewById(R.id.fl_share).setOnClickListener(this);
        findViewById(R.id.fl_disclaimer).setOnClickListener(this);
        ratingDialog = new RatingDialog(getActivity());
        feedbackDialog = new FeedbackDialog(getContext());
        disclaimerDialog = new DisclaimerDialog(getContext());
    }

    private void initData() {
        // Choosing feedback closes the rating dialog first, so the two dialogs are never open at
        // once.
        ratingDialog.setFeedbackItemOnClick(() -> {
            if (ratingDialog.isShowing()) {
                ratingDialog.dismiss();
            }
            if (feedbackDialog != null && !feedbackDialog.isShowing()) {
                feedbackDialog.show();
            }
        });
    }

    private void initNativeAdView() {
        NativeNoControllView nativeAdContainer = findViewById(R.id.fl_native_ad_container);
        // The ad template is inflated into the container before ads are requested into it.
        nativeAdContainer.inflateLayout(R.layout.layout_native_ad_setting, AdIdsManager.buildIdsHolder());
        AdIdsManager.requestAds(getActivity(), nativeAdContainer, AdIdsManager.nativeSetting);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_version:
                SystemUtils.startWebView(this, getString(R.string.privacy_url));
                break;
            case R.id.fl_rate_us:
                FirebaseTracker.getInstance().track("rateus_click");
                // The isShowing check keeps repeated taps from opening the dialog twice.
                if (ratingDialog != null && !ratingDialog.isShowing()) {
                    ratingDialog.show();
                }
                break;
            case R.id.fl_share:
                // Opens the system share sheet with the share_text string.
                ShareManager.toSystemShare(this, getString(R.string.share_text));
                break;
            case R.id.fl_disclaimer:
                if (disclaimerDialog != null && !disclaimerDialog.isShowing()) {
                    disclaimerDialog.show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting;
    }
}
