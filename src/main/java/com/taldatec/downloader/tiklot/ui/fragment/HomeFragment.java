/*
 * Home screen that fills a link box from the clipboard, downloads the linked video once storage
 * permissions are granted, and shows a paged two-column grid of media resources from a remote
 * service. The grid is loaded only when GrayStatus.ad_on is set. Each request asks for page
 * mPageIndex + 1, and setRvListData resets, prepends or appends the result, then advances
 * mPageIndex only for a non-empty page. If a request fails, pages cached in SPManager are shown
 * instead; initLocalVideoList seeds that cache from bundled assets. VideoDownloadManager callbacks
 * post UI work onto editText, and isProgress and downloadProgress decide when progress and
 * completion are shown.
 */
package com.taldatec.downloader.tiklot.ui.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.taldatec.downloader.tiklot.R;
import com.taldatec.downloader.tiklot.business.DownloadListener;
import com.taldatec.downloader.tiklot.business.VideoDownloadManager;
import com.taldatec.downloader.tiklot.business.network.CommonCallback;
import com.taldatec.downloader.tiklot.business.network.RetrofitNetwork;
import com.taldatec.downloader.tiklot.business.network.entity.GrayStatus;
import com.taldatec.downloader.tiklot.business.network.entity.VideoMediaResourcesBean;
import com.taldatec.downloader.tiklot.business.tracker.FacebookTracker;
import com.taldatec.downloader.tiklot.business.tracker.FirebaseTracker;
import com.taldatec.downloader.tiklot.common.AdIdsManager;
import com.taldatec.downloader.tiklot.common.AssetsUtil;
import com.taldatec.downloader.tiklot.common.SPManager;
import com.taldatec.downloader.tiklot.common.SystemUtils;
import com.taldatec.downloader.tiklot.common.ToastUtils;
import com.taldatec.downloader.tiklot.constants.Constants;
import com.taldatec.downloader.tiklot.ui.MainActivity;
import com.taldatec.downloader.tiklot.ui.adapter.VideoListAdapter;
import com.taldatec.downloader.tiklot.ui.dialog.LoadingDialog;
import com.taldatec.downloader.tiklot.view.LoadMoreRecyclerView;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The loading dialog, interstitial ad, mActivity and findViewById helpers used below are inherited
 * through BaseAdsFragment.
 */
public class HomeFragment extends BaseAdsFragment
        implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, LoadMoreRecyclerView.OnLoadMoreListener {

    private AppBarLayout appBarLayout;

    private EditText editText;

    private LoadMoreRecyclerView recyclerView;

    private VideoListAdapter adapter;

    private LinearLayout mLoading;

    private LinearLayout mLoadFail;

    private TextView mReload;

    private SwipeRefreshLayout mSwipeLayout;

    private Snackbar snackbar;

    /**
     * Stays false until onWebSuccess runs; before that, onProgress records the value but does not
     * update the dialog.
     */
    private boolean isProgress = false;

    /**
     * Last clipboard text read by editUrl; the paste button checks it before reading the clipboard
     * again.
     */
    private String urlValue;

    BroadcastReceiver mReceiver;

    /**
     * Latest percentage from onProgress; onSuccess shows the completion UI only when this has
     * reached 95 or more.
     */
    private int downloadProgress = 0;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, because initData uses recyclerView, mSwipeLayout and
        // appBarLayout, which initView assigns.
        initView();
        initData();
        // Registered once here and unregistered in onDestroy, so the receiver lives across view
        // re-creation until the fragment itself is destroyed.
        if (mReceiver == null) {
            registerBroadcastReceivers(new LikeReceiver());
        }
    }

    private void initView() {
        editText = findViewById(R.id.ed_url);
        findViewById(R.id.tv_paste).setOnClickListener(this);
        findViewById(R.id.tv_download).setOnClickListener(this);

        appBarLayout = findViewById(R.id.appBarLayout);
        mSwipeLayout = findViewById(R.id.refresh_layout);
        mSwipeLayout.setColorSchemeResources(R.color.tab_text_color_normal);
        mSwipeLayout.setOnRefreshListener(this);
        // Pull-to-refresh stays off until the first page arrives or a request fails; both paths
        // turn it back on.
        mSwipeLayout.setEnabled(false);
        recyclerView = findViewById(R.id.recycler_view);
        mLoading = findViewById(R.id.ll_loading);
        mLoadFail = findViewById(R.id.ll_fail);
        mReload = findViewById(R.id.tv_reload);
        mReload.setOnClickListener(this);

        editText.setOnClickListener(this);
        // Fills the box silently from the clipboard; bad or missing text shows no toast here.
        editUrl(false);

        // Created once and shown after each completed download; its action switches MainActivity
        // to item 1 of its pager.
        snackbar = Snackbar.make(findViewById(R.id.coordinator), R.string.downloading_completed,
                Snackbar.LENGTH_INDEFINITE)
                .setAction("View", v -> ((MainActivity) getActivity()).setCurrentItem(1));
        setSnackBarStyle(snackbar);

        // Loaded now so showInterstitialAd can run right after a successful download.
        initInterstitialAd(AdIdsManager.insertDownload);
    }

    private void initData() {
        adapter = new VideoListAdapter(this, true);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnLoadMoreListener(this);
        // With ad_on false, nothing is requested, refresh stays off and the app bar does not
        // scroll, so only the download input is usable.
        if (!GrayStatus.ad_on) {
            mSwipeLayout.setEnabled(false);
            setAppBarScrollEnabled(false);
            return;
        }
        // Refresh is allowed only while the app bar is fully expanded (offset 0); a pull while it
        // is collapsed expands the bar and does not refresh.
        appBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            mSwipeLayout.setEnabled(verticalOffset >= 0);
        });
        // Seeding runs before the network check, so the cache is ready for the onFailure fallback
        // on later requests.
        initLocalVideoList();
        // When the device is offline at start, the fail view is shown and no request is made;
        // tv_reload retries.
        if (!SystemUtils.isNetworkAvailable(getContext())) {
            mLoading.setVisibility(View.GONE);
            mLoadFail.setVisibility(View.VISIBLE);
            return;
        }
        mLoading.setVisibility(View.VISIBLE);
        mLoadFail.setVisibility(View.GONE);
        requestMediaResources();
    }

    private void setAppBarScrollEnabled(boolean enabled) {
        View childAt = appBarLayout.getChildAt(0);
        AppBarLayout.LayoutParams mParams = (AppBarLayout.LayoutParams) childAt.getLayoutParams();
        if (enabled) {
            // The bar's first child scrolls off with the content and collapses down to its minimum
            // height.
            mParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
            childAt.setLayoutParams(mParams);
        } else {
            mParams.setScrollFlags(0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ed_url:
                FirebaseTracker.getInstance().track("input_click");
                break;
            case R.id.tv_download:
                checkPermissionThenDownload();
                FirebaseTracker.getInstance().track("download_click");
                break;
            case R.id.tv_paste:
                FirebaseTracker.getInstance().track("paste_click");
                // An earlier empty read gives the main_edit_null toast and does not re-read the
                // clipboard; onResume refreshes urlValue.
                if (TextUtils.isEmpty(urlValue)) {
                    ToastUtils.show(mActivity, R.string.main_edit_null);
                } else {
                    editUrl(true);
                }
                break;
            case R.id.tv_reload:
                // Showing the spinner again matters: onFailure shows the fail view only when the
                // spinner is visible.
                mLoading.setVisibility(View.VISIBLE);
                mLoadFail.setVisibility(View.GONE);
                requestMediaResources();
                break;
            default:
                break;
        }

    }

    /**
     * Skipped while a loading dialog is showing, so a download in progress keeps its link in the
     * box.
     */
    private void editUrl(boolean isShowToast) {
        if (isLoadingDialogShowing()) {
            return;
        }
        urlValue = SystemUtils.getTextFromClip(getContext());
        // The five-character minimum also keeps substring(0, 4) below in range.
        if (TextUtils.isEmpty(urlValue) || urlValue.length() < 5) {
            if (isShowToast) {
                ToastUtils.show(mActivity, "Does not meet the video link format");
            }
            return;
        }
        // Text that starts with "http" is used whole, including anything after the link.
        if (urlValue.substring(0, 4).equals("http")) {
            editText.setText(urlValue);
            editText.setSelection(urlValue.length());
        } else if (urlValue.contains("http") && urlValue.lastIndexOf("/") > urlValue.indexOf("http")) {
            // Extract the link from shared text, cut after its last slash, which comes after the
            // first "http"; text with no such slash gets the toast below.
            int start = urlValue.indexOf("http");
            int end = urlValue.lastIndexOf("/");
            editText.setText(urlValue.substring(start, end) + "/");
            editText.setSelection(editText.getText().length());
        } else {
            if (isShowToast) {
                ToastUtils.show(mActivity, "Please paste the correct link or include the linked text");
            }
        }
    }

    /**
     * First load, reload, refresh and load-more all call this; it returns at once when the
     * fragment has no context.
     */
    private void requestMediaResources() {
        if (getContext() == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("AndroidId", SystemUtils.getAndroidId(getContext()));
        params.put("Version", String.valueOf(SystemUtils.getVersionCode(getContext())));
        params.put("Tag", "papular");
        // Pages are 1-based on the wire: with mPageIndex 0 the request asks for page 1.
        params.put("page", Integer.toString(mPageIndex + 1));
        params.put("Token", "YOUR_API_TOKEN");
        RetrofitNetwork.INSTANCE.getService().getMediaResources(params)
                .enqueue(new CommonCallback<List<VideoMediaResourcesBean>>() {
                    @Override
                    public void onResponse(final List<VideoMediaResourcesBean> data) {
                        setRvListData(data);
                    }

                    @Override
                    public void onFailure(Throwable t, boolean isServerError) {
                        List<List<VideoMediaResourcesBean>> beans = SPManager.getInstance().getVideoMediaResources();

                        // With no cache, the refresh spinner stops. The fail view appears only for
                        // a first load, where the spinner was visible; after a failed refresh or
                        // load-more the items already shown stay.
                        if (CollectionUtils.isEmpty(beans)) {
                            mSwipeLayout.setEnabled(true);
                            mSwipeLayout.setRefreshing(false);
                            if (mLoading.getVisibility() == View.VISIBLE) {
                                mLoadFail.setVisibility(View.VISIBLE);
                            } else {
                                mLoadFail.setVisibility(View.GONE);
                            }
                            mLoading.setVisibility(View.GONE);
                        } else {
                            // Fall back to the locally cached pages
                            if (mPageIndex < AssetsUtil.video_page.length) {
                                setRvListData(beans.get(mPageIndex));
                            } else {
                                int index = mPageIndex % AssetsUtil.video_page.length;
                                setRvListData(beans.get(index));
                            }
                        }
                    }
                });
    }

    // true while a pull-to-refresh result is awaited
    private boolean isRefreshing = false;

    // number of pages loaded so far
    private int mPageIndex = 0;

    /**
     * A null result is treated as an empty page, so it also ends load-more.
     */
    private void setRvListData(final List<VideoMediaResourcesBean> data) {
        List<VideoMediaResourcesBean> videoData = data;
        if (data == null) {
            videoData = Collections.emptyList();
        }

        // The first page replaces the adapter contents and turns on refresh and auto load-more.
        // This check comes before the refresh check, so a refresh at page 0 also resets, and
        // ends the refresh.
        if (mPageIndex == 0) {
            isRefreshing = false;
            mLoading.setVisibility(View.GONE);
            mLoadFail.setVisibility(View.GONE);
            mSwipeLayout.setEnabled(true);
            mSwipeLayout.setRefreshing(false);
            recyclerView.setAutoLoadMoreEnable(true);
            adapter.reset(videoData);
        } else if (isRefreshing) {
            isRefreshing = false;
            mSwipeLayout.setEnabled(true);
            mSwipeLayout.setRefreshing(false);
            recyclerView.setAutoLoadMoreEnable(true);
            adapter.addTop(videoData);
            recyclerView.notifyDataSetChanged();
        } else {
            // A plain load-more appends to the end.
            adapter.addAll(videoData);
        }

        // After an empty page, load-more stays off until onRefresh clears the flag.
        if (videoData.size() == 0) {
            recyclerView.setHasLoadAll(true);
        }

        // Only an empty page ends load-more, not a page shorter than PAGE_SIZE.
        recyclerView.loadMoreComplete(videoData.size(), Constants.PAGE_SIZE);

        // Example: a first page of 10 items makes mPageIndex 1, tracks "video_show_page_1", and
        // makes the next request ask for page 2.
        if (videoData.size() > 0) {
            mPageIndex++;
            FirebaseTracker.getInstance().track("video_show_page_" + mPageIndex);
            FacebookTracker.getInstance().track("video_show_page_" + mPageIndex);
        }
    }

    // Seed the cache from the bundled assets when it is empty
    private void initLocalVideoList() {

        // Assets are read only when the cache is empty, so a cache filled earlier is never
        // overwritten here.
        if (CollectionUtils.isEmpty(SPManager.getInstance().getVideoMediaResources())) {
            List<List<VideoMediaResourcesBean>> beans = AssetsUtil.getAssetsBean(getContext());
            if (CollectionUtils.isEmpty(beans)) {
                return;
            }
            SPManager.getInstance().setVideoMediaResources(beans);
        }
    }

    /**
     * Both storage permissions must already be granted to download now; otherwise request code 100
     * resumes in onRequestPermissionsResult.
     */
    private void checkPermissionThenDownload() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            download();
        } else {
            requestPermissions(
                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE },
                    100);
        }
    }

    /**
     * Validates the box text, shows the TYPE_URL dialog, then starts the download. The callbacks
     * switch the dialog to TYPE_DOWNLOAD on onWebSuccess or TYPE_FAIL on onFailure, and post their
     * UI work through editText onto its thread.
     */
    private void download() {
        String url = editText.getText().toString();
        if (TextUtils.isEmpty(url) || url.length() < 5) {
            ToastUtils.show(mActivity, "Does not meet the video link format");
            return;
        }
        // Unlike editUrl, any text that contains "http" anywhere is accepted as-is.
        if (!url.contains("http")) {
            ToastUtils.show(mActivity, "Please paste the correct link or include the linked text");
            return;
        }
        if (!SystemUtils.isNetworkAvailable(getContext())) {
            ToastUtils.show(mActivity, "Please check if the current network status is available");
            return;
        }
        showLoadingDialog(LoadingDialog.TYPE_URL);
        VideoDownloadManager.getInstance().download(url, new DownloadListener() {
            @Override
            public void onSuccess(String savePath) {
                Log.e("onSuccess", "path:--------------------->  " + savePath);
                if (editText == null) {
                    return;
                }
                // If the last reported progress was below 95, for example 80, success shows
                // nothing: the dialog stays and no snackbar or notification appears.
                if (downloadProgress >= 95) {
                    editText.post(() -> {
                        SystemUtils.refreshMediaLibrary(getContext(), savePath);
                        dismissLoadingDialog();
                        snackbar.show();
                        Toast.makeText(getActivity(), R.string.downloading_completed, Toast.LENGTH_SHORT).show();
                        FirebaseTracker.getInstance().track("download_success");
                        showInterstitialAd();
                    });
                    // sendDownloadNotification runs one second after the completion UI.
                    editText.postDelayed(() -> sendDownloadNotification(), 1000);
                }
            }

            @Override
            public void onProgress(int progress) {
                Log.e("TAG", "onProgress: " + progress);

                if (editText == null) {
                    return;
                }

                downloadProgress = progress;

                // Progress is shown only after the web step succeeds and while the fragment is
                // resumed, but downloadProgress is still recorded for the onSuccess check.
                if (!isProgress || !isResumed()) {
                    return;
                }
                editText.post(() -> setLoadingProgress(progress));
            }

            @Override
            public void onFailure(String msg) {
                if (editText == null) {
                    return;
                }
                editText.post(() -> {
                    showLoadingDialog(LoadingDialog.TYPE_FAIL);
                    FirebaseTracker.getInstance().track("download_fail");
                });
            }

            @Override
            public void onWebSuccess() {
                if (editText == null) {
                    return;
                }
                editText.post(() -> {
                    // The flag is set inside the posted task, so progress that arrives before the
                    // task runs is not shown.
                    isProgress = true;
                    showLoadingDialog(LoadingDialog.TYPE_DOWNLOAD);
                });
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both grants are required; the length check keeps both indexes in range, and a denial
        // does nothing.
        if (requestCode == 100 && grantResults.length > 1
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            download();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks up a link copied while the app was in the background, without a toast.
        editUrl(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the running download when the views go away, since its callbacks update them.
        VideoDownloadManager.getInstance().cancel();
    }

    /**
     * Colors the snackbar background, message and action using the Material library's snackbar
     * view ids.
     */
    public void setSnackBarStyle(Snackbar snackBar) {
        View v = snackBar.getView();
        if (v != null) {
            v.setBackgroundResource(R.color.snack_bar_view_bg_color);
            TextView message = v.findViewById(R.id.snackbar_text);
            message.setTextColor(getContext().getResources().getColor(R.color.snack_bar_message_color));
            Button action = v.findViewById(R.id.snackbar_action);
            action.setTextColor(getContext().getResources().getColor(R.color.snack_bar_button_color));
        }
    }

    @Override
    public void onRefresh() {
        // Clears the loaded-all flag so load-more can resume. mPageIndex is not reset, so the next
        // page is requested and prepended, or replaces the list while still at page 0.
        isRefreshing = true;
        recyclerView.setHasLoadAll(false);
        requestMediaResources();
    }

    @Override
    public void onLoadMore() {
        // Requests the next page, which setRvListData appends.
        requestMediaResources();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The pager's result code triggers a redraw of the list.
        if (resultCode == Constants.REQUEST_START_PREVIEW_CODE && recyclerView != null) {
            recyclerView.notifyDataSetChanged();
        }
    }

    /**
     * Updates only the like count of the adapter item at the broadcast position; hasLike false
     * adds one, true removes one. The grid is redrawn later by onActivityResult, not here.
     */
    private class LikeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean hasLike = intent.getBooleanExtra("video_item_play_list_like_boolean", false);
            // A broadcast without a position updates the first item.
            int position = intent.getIntExtra("video_item_play_list_like_position", 0);
            if (recyclerView == null || adapter == null) {
                return;
            }

            VideoMediaResourcesBean item = adapter.getItemList().get(position);
            if (!hasLike) {
                item.setLikes(item.getLikes() + 1);
            } else {
                item.setLikes(item.getLikes() - 1);
            }
        }
    }

    /**
     * LocalBroadcastManager keeps this receiver to broadcasts sent inside the app's own process.
     */
    private void registerBroadcastReceivers(BroadcastReceiver receiver) {
        mReceiver = receiver;
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("video_item_play_list_like_broadcast");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiver, mFilter);
    }

    @Override
    public void onDestroy() {
        if (mReceiver != null) {
            // Unregisters before super.onDestroy, while the fragment still has a context for
            // getContext.
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }
}
