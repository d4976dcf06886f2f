/*
 * Base for fragments that show an interstitial ad and exchange a local download-notification
 * broadcast. initInterstitialAd builds the ad request and starts loading. onClosed reloads, so the
 * next showInterstitialAd call has an ad ready. showInterstitialAd displays only when the fragment
 * is resumed and the ad has loaded; otherwise it starts a load if none is running. The last
 * receiver passed to registerBroadcastReceiver is unregistered in onDestroy.
 */
package com.taldatec.downloader.tiklot.ui.fragment;

import ad.mobo.base.request.AdPull;
import ad.mobo.base.request.AdPull.InterstitialListener;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taldatec.downloader.tiklot.common.AdIdsManager;
import com.taldatec.downloader.tiklot.common.AdIdsManager.AdId;

public abstract class BaseAdsFragment extends BaseFragment {
    private static final String TAG = BaseAdsFragment.class.getSimpleName();
    private AdPull mInterstitialAdPull;
    private BroadcastReceiver mReceiver;

    protected void initInterstitialAd(AdId adId) {
        mInterstitialAdPull = new AdPull().asInterstitial()
                .info(AdIdsManager.buildAdPullInfo(adId))
                .handler(new InterstitialListener() {
                    @Override
                    public void onSucess() {
                    }

                    @Override
                    public void onFailed() {
                        Log.d(TAG, "InterstitialAd error ");
                    }

                    @Override
                    public void onClosed() {
                        // Reloading after every close keeps a fresh ad ready for the next
                        // showInterstitialAd call.
                        mInterstitialAdPull.load(getActivity());
                    }

                    @Override
                    public void onClick() {
                    }
                });
        mInterstitialAdPull.load(getActivity());
    }

    protected void showInterstitialAd() {
        // Does nothing before initInterstitialAd has run or while the fragment is not resumed.
        if (isResumed() && mInterstitialAdPull != null) {
            if (mInterstitialAdPull.isSucess()) {
                mInterstitialAdPull.show(getActivity());
            } else if (!mInterstitialAdPull.isLoading()) {
                mInterstitialAdPull.load(getActivity());
            }
        }
    }

    protected void registerBroadcastReceiver(BroadcastReceiver receiver) {
        // Only the most recent receiver is kept, and it is the one onDestroy unregisters.
        this.mReceiver = receiver;

        IntentFilter filter = new IntentFilter();
        // The action string must match the one used in sendDownloadNotification.
        filter.addAction("download_video_notification");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);
    }

    protected void sendDownloadNotification(){
        // LocalBroadcastManager delivers only to receivers registered inside this app process.
        Intent intent = new Intent("download_video_notification");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        if (this.mReceiver != null) {
            // Unregistered before super.onDestroy so no broadcast reaches the fragment while it is
            // being destroyed.
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(this.mReceiver);
        }
        super.onDestroy();
    }

}
