/*
 * Shows a vertical, one-item-per-screen feed of videos passed in through the starting intent,
 * plays the selected item, and appends further server pages as the user nears the end. The layout
 * manager's page-selected callback drives this: it releases all players, starts the selected
 * item's player and decides whether to request the next page. The page counter and the in-flight
 * and no-more-pages flags are shared between that callback and the network response. Like, share
 * and download taps come back from the adapter; likes are stored and broadcast locally, and
 * downloads pass a storage permission check and a loading dialog, then send a local broadcast on
 * success.
 */
package com.taldatec.downloader.tiklot.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.taldatec.downloader.tiklot.R;
import com.taldatec.downloader.tiklot.business.download.DownloadListener;
import com.taldatec.downloader.tiklot.business.download.DownloadUtil;
import com.taldatec.downloader.tiklot.business.network.CommonCallback;
import com.taldatec.downloader.tiklot.business.network.RetrofitNetwork;
import com.taldatec.downloader.tiklot.business.network.entity.VideoMediaResourcesBean;
import com.taldatec.downloader.tiklot.business.tracker.FacebookTracker;
import com.taldatec.downloader.tiklot.business.tracker.FirebaseTracker;
import com.taldatec.downloader.tiklot.common.SPManager;
import com.taldatec.downloader.tiklot.common.ShareManager;
import com.taldatec.downloader.tiklot.common.SystemUtils;
import com.taldatec.downloader.tiklot.common.ToastUtils;
import com.taldatec.downloader.tiklot.common.VideoPageDownloadHelper;
import com.taldatec.downloader.tiklot.constants.Constants;
import com.taldatec.downloader.tiklot.ui.adapter.VideoPagerAdapter;
import com.taldatec.downloader.tiklot.ui.dialog.LoadingDialog;
import com.taldatec.downloader.tiklot.video.MyJzvdStd;
import com.taldatec.downloader.tiklot.video.OnViewPagerListener;
import com.taldatec.downloader.tiklot.video.PagerSnapLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VideoPagerActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "ViewPagerActivity";
    /**
     * Intent extra keys written by startForResult and read back in initRecycler.
     */
    private static final String WALLPAPERS = "wallpapers";
    private static final String PAGE_INDEX = "page_index";
    private static final String POSITION = "position";
    private static final String IS_VIDEO_LIST = "is_video_list";
    private RecyclerView mRecyclerView;
    private PagerSnapLayoutManager mLayoutManager;
    private VideoPagerAdapter mAdapter;
    private Set<Integer> mNoVideoIds;
    /**
     * Next server page to request; starts from the intent's PAGE_INDEX (default 1) and rises by
     * one after each non-empty response.
     */
    private int mPageIndex = 1;

    private boolean isCategoryList;
    /**
     * True while a page request is in flight, so repeated page selections don't send duplicate
     * requests.
     */
    private boolean isLoadingWallpaper;
    /**
     * Set once the server returns an empty or null page; after that no more pages are requested.
     */
    private boolean hasLoadAllWallpaper;
    /**
     * Adapter position of the item now playing; trackPlayerState uses it to name its events.
     */
    private int mCurPosition;
    /**
     * Last progress value reported by a download; onSuccess checks it.
     */
    private int downloadProgress = 0;
    private LoadingDialog loadingDialog;

    private List<VideoMediaResourcesBean> videoPageBeanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_pager);
        initView();
        initRecycler();
        initListener();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        mRecyclerView = findViewById(R.id.rv_video);
        mNoVideoIds = new HashSet<>(SPManager.getInstance().getVideoIds());

    }

    private void initRecycler() {
        Intent intent = getIntent();
        isCategoryList = intent.getBooleanExtra(IS_VIDEO_LIST, false);
        mCurPosition = intent.getIntExtra(POSITION, 0);
        mPageIndex = intent.getIntExtra(PAGE_INDEX, 1);
        // The list arrives as parcelables from startForResult and becomes the adapter's initial
        // data.
        videoPageBeanList = intent.getParcelableArrayListExtra(WALLPAPERS);
        mLayoutManager = new PagerSnapLayoutManager(this, OrientationHelper.VERTICAL);
        mAdapter = new VideoPagerAdapter(this, true, videoPageBeanList);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // The incoming position goes through the adapter's getItemPosition before scrolling, so
        // from here on mCurPosition holds an adapter position.
        mCurPosition = mAdapter.getItemPosition(mCurPosition);
        mRecyclerView.scrollToPosition(mCurPosition);
        loadingDialog = new LoadingDialog(this);

    }


    /**
     * Loads more only when no request is running, the server hasn't run out, and fewer than
     * PAGE_SIZE items remain past position. With 60 items and PAGE_SIZE 50, position 15 gives 60 <
     * 65 and loads; position 10 gives 60 < 60 and does not.
     */
    private boolean isLoadMoreWallpaper(int position) {
        return !hasLoadAllWallpaper && !isLoadingWallpaper
                && (mAdapter.getItemCount() < position + Constants.PAGE_SIZE);
    }

    @SuppressLint("SetTextI18n")
    private void initListener() {
        mLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onPageRelease(View itemView, int position, boolean isSlideToUp) {

            }

            @Override
            public void onPageSelected(@NonNull View itemView, int position, boolean isSlideToUp) {
                if (isSlideToUp) {
                    FirebaseTracker.getInstance().track("video_play_slide_downward");
                    FacebookTracker.getInstance().track("video_play_slide_downward");
                } else {
                    FirebaseTracker.getInstance().track("video_play_sliding_up");
                    FacebookTracker.getInstance().track("video_play_sliding_up");
                }
                // A native ad item measured at zero height is skipped by scrolling one further in
                // the slide direction: position 7 becomes 8 when isSlideToUp and 6 otherwise.
                // Returning here leaves mCurPosition and playback alone until that scroll selects
                // another item.
                if (mAdapter.isNativeAdView(position) && itemView.getMeasuredHeight() == 0) {
                    int targetPosition = position + (isSlideToUp ? 1 : -1);
                    mRecyclerView.smoothScrollToPosition(targetPosition);
                    return;
                }
                mCurPosition = position;
                // Releasing every player first leaves only the newly selected video playing.
                MyJzvdStd.releaseAllVideos();
                playVideo(itemView);
                // The next-page check runs on every selection that plays, so paging is driven by
                // scrolling near the end.
                if (isLoadMoreWallpaper(position)) {
                    Log.d(TAG, "加载下一页数据");
                    requestData();
                }
            }
        });
        mAdapter.setOnClickUserInteraction(new VideoPagerAdapter.UserInteraction() {
            @Override
            public void onClickedLike(int position, VideoMediaResourcesBean wallpaperItem,
                                      TextView btnLike, boolean isChecked) {
                // isChecked is the like state before this tap. When it is false the user is
                // liking, so the count goes up, the choice is stored by id and the event is
                // tracked; when it is true the count and stored flag are reversed with no
                // tracking.
                if (!isChecked) {
                    btnLike.setSelected(true);
                    wallpaperItem.setLikes(wallpaperItem.getLikes() + 1);
                    btnLike.setText(String.valueOf(wallpaperItem.getLikes()));
                    SPManager.getInstance().setVideoLike(wallpaperItem.getId(), true);
                    FirebaseTracker.getInstance().track("video_play_click_good_" + wallpaperItem.getId());
                    FacebookTracker.getInstance().track("video_play_click_good_" + wallpaperItem.getId());
                } else {
                    btnLike.setSelected(false);
                    wallpaperItem.setLikes(wallpaperItem.getLikes() - 1);
                    btnLike.setText(String.valueOf(wallpaperItem.getLikes()));
                    SPManager.getInstance().setVideoLike(wallpaperItem.getId(), false);
                }
                // The broadcast carries the position and the isChecked value this tap received.
                sendLikeBroadcast(position, isChecked);
            }

            @Override
            public void onClickedShare(int position, VideoMediaResourcesBean wallpaperItem) {
                // The share text is the video_share format string filled with the item's address.
                ShareManager.toSystemShare(VideoPagerActivity.this,
                        String.format(getString(R.string.video_share), wallpaperItem.getAddress()));
                FirebaseTracker.getInstance().track("video_play_click_share_" + wallpaperItem.getId());
                FacebookTracker.getInstance().track("video_play_click_share_" + wallpaperItem.getId());
            }

            @Override
            public void onClickedDownload(int position, VideoMediaResourcesBean wallpaperItem, boolean isChecked) {
                FirebaseTracker.getInstance().track("video_play_click_download_" + wallpaperItem.getId());
                FacebookTracker.getInstance().track("video_play_click_download_" + wallpaperItem.getId());
                // Downloads from the item's address; the position lets download look the item up
                // again to build the output path.
                checkPermissionThenDownload(wallpaperItem.getAddress(), position);
            }
        });
    }

    /**
     * Sent only inside this app through LocalBroadcastManager, to receivers of
     * VIDEO_ITEM_PLAY_LIST_LIKE_BROADCAST.
     */
    private void sendLikeBroadcast(int position, boolean isLike) {
        Intent intent = new Intent(Constants.VIDEO_ITEM_PLAY_LIST_LIKE_BROADCAST);
        intent.putExtra(Constants.VIDEO_ITEM_PLAY_LIST_LIKE_POSITION,
                position);
        intent.putExtra(Constants.VIDEO_ITEM_PLAY_LIST_LIKE_BOOLEAN, isLike);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * A broadcast with no extras, sent one second after a successful download.
     */
    private void sendDownloadNotification() {
        Intent intent = new Intent(Constants.DOWNLOAD_VIDEO_NOTIFICATION);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Builds the query for page mPageIndex and enqueues it asynchronously; the callbacks update
     * the paging state.
     */
    private void requestData() {
        // Set before the call so isLoadMoreWallpaper blocks further requests until a callback
        // clears it.
        isLoadingWallpaper = true;
        Map<String, String> params = new HashMap<>();
        params.put("AndroidId", SystemUtils.getAndroidId(this));
        params.put("Version", Integer.toString(1));
        params.put("Tag", "papular");
        params.put("Token", "YOUR_API_TOKEN");
        params.put("page", Integer.toString(mPageIndex));
        RetrofitNetwork.INSTANCE.getService().getMediaResources(params).enqueue(new CommonCallback<List<VideoMediaResourcesBean>>() {
            @SuppressLint("CheckResult")
            @Override
            public void onResponse(@Nullable List<VideoMediaResourcesBean> data) {
                // A null body is treated like an empty page.
                if (data == null) {
                    data = Collections.emptyList();
                }
                // A non-empty page advances the counter and appends its items; an empty one marks
                // the end, so isLoadMoreWallpaper stops returning true.
                if (data.size() > 0) {
                    mPageIndex++;
                    mAdapter.addAll(data);
                } else {
                    hasLoadAllWallpaper = true;
                }
                isLoadingWallpaper = false;
            }

            @Override
            public void onFailure(@NonNull Throwable error, boolean isServerError) {
                // Failure only clears the in-flight flag and leaves mPageIndex unchanged, so the
                // next page selection that qualifies asks for the same page again.
                isLoadingWallpaper = false;
            }
        });
    }

    /**
     * Looks up the player view inside the selected item and does nothing if the item has none.
     */
    private void playVideo(@NonNull View itemView) {
        MyJzvdStd myJzvdStd = itemView.findViewById(R.id.js_video);
        if (myJzvdStd != null) {
            // The listener passes each player state change to trackPlayerState; only
            // STATE_PREPARED records a play event.
            myJzvdStd.setOnStateChangedListener((state) -> trackPlayerState(state));
            myJzvdStd.startVideo();
        }
    }

    /**
     * Event names are a prefix joined with whatever getDataByItemPosition returns for
     * mCurPosition, turned into text by string concatenation.
     */
    private void trackPlayerState(int state) {
        Log.d(TAG, "trackPlayerState: " + state);
        if (Jzvd.STATE_PREPARED != state) return;
        if (state == Jzvd.STATE_PREPARED) {
            FirebaseTracker.getInstance().track("video_play_" + mAdapter.getDataByItemPosition(mCurPosition));
            FacebookTracker.getInstance().track("video_play_" + mAdapter.getDataByItemPosition(mCurPosition));
        } else if (state == Jzvd.STATE_ERROR) {
            FirebaseTracker.getInstance().track("video_roading_fail" + mAdapter.getDataByItemPosition(mCurPosition));
            FacebookTracker.getInstance().track("video_roading_fail" + mAdapter.getDataByItemPosition(mCurPosition));
        } else if (state == Jzvd.STATE_AUTO_COMPLETE) {
            FirebaseTracker.getInstance().track("video_play_over_" + mAdapter.getDataByItemPosition(mCurPosition));
            FacebookTracker.getInstance().track("video_play_over_" + mAdapter.getDataByItemPosition(mCurPosition));
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == Constants.REQUEST_START_PREVIEW_CODE) {
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                int readPermissionResult = grantResults[1];
            }
        }
    }


    /**
     * Downloads at once when VideoPageDownloadHelper reports that no runtime permission is needed;
     * otherwise both storage permissions must already be granted.
     */
    public void checkPermissionThenDownload(String path,int  position) {
        if (!VideoPageDownloadHelper.needsRuntimePermission(this)) {
            download(path,position);
        } else {
            int hasWriteExternalStorage =
                    ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readExternalStorage =
                    ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            // 申请权限
            if (hasWriteExternalStorage == PackageManager.PERMISSION_GRANTED && readExternalStorage == PackageManager.PERMISSION_GRANTED) {
                download(path, position);
            } else {
                // Requests both storage permissions under REQUEST_START_PREVIEW_CODE. This call
                // then ends without downloading; a later tap, once both are granted, starts the
                // download.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                        Constants.REQUEST_START_PREVIEW_CODE);
            }
        }
    }

    /**
     * Checks the network, builds the target path from the item at position, shows the progress
     * dialog and starts the transfer; the listener callbacks then update the dialog.
     */
    private  void download(String resource,int position){
        if (!SystemUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, "Please check if the current network status is available");
            return;
        }
        String filePath = VideoPageDownloadHelper.getLayerFilePath(mAdapter.getWallpaperItem(position));
        // An empty path ends the download here with no message, before the dialog is shown.
        if (TextUtils.isEmpty(filePath)) return;
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show(LoadingDialog.TYPE_DOWNLOAD);
        }
        DownloadUtil.getInstance().downloadFile(resource, filePath,new DownloadListener() {
            @Override
            public void onSuccess(String url, File outputFile) {
                // A success whose last reported progress is below 95 only closes the dialog, with
                // no toast, media refresh or broadcast.
                if (downloadProgress < 95) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    return;
                }
                Toast.makeText(VideoPagerActivity.this, "download successful", Toast.LENGTH_SHORT).show();

                // The media refresh and the dialog dismissal are posted to the RecyclerView so
                // they run on the UI thread.
                mRecyclerView.post(() -> {
                    SystemUtils.refreshMediaLibrary(VideoPagerActivity.this, outputFile);
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                });
                // The download broadcast goes out one second later.
                mRecyclerView.postDelayed(() -> sendDownloadNotification(),1000);

            }

            @Override
            public void onProgress(String url, int progress) {
                // Stored for the check in onSuccess, and posted so the dialog changes on the UI
                // thread.
                downloadProgress = progress;
                mRecyclerView.post(() -> loadingDialog.setProgress(progress));
            }

            @Override
            public void onFailure(String url, String reason) {
                Toast.makeText(VideoPagerActivity.this, "download failure", Toast.LENGTH_SHORT).show();
                // On failure the dialog switches to its failure type and shows the failed-download
                // message instead of closing.
                if (loadingDialog == null) return;
                loadingDialog.show(LoadingDialog.TYPE_FAIL);
                loadingDialog.setTextViewInfo(getString(R.string.download_video_failed));
            }
        });

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops and frees any playing video when the screen closes.
        JzvdStd.releaseAllVideos();
        super.onDestroy();
    }


    /**
     * data must be an ArrayList at runtime because of the cast below, or a ClassCastException is
     * thrown. IS_VIDEO_LIST is always written as false here, and the given fragment receives the
     * result.
     */
    public static void startForResult(Fragment fragment, int requestCode, int pageIndex, int position, List<VideoMediaResourcesBean> data) {
        Intent intent = new Intent(fragment.getContext(), VideoPagerActivity.class);
        intent.putExtra(IS_VIDEO_LIST, false);
        intent.putExtra(POSITION, position);
        intent.putExtra(PAGE_INDEX, pageIndex);
        intent.putParcelableArrayListExtra(WALLPAPERS, (ArrayList<? extends Parcelable>) data);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onBackPressed() {
        // Returned on every back press.
        setResult(Constants.REQUEST_START_PREVIEW_CODE);
        super.onBackPressed();
    }

}
