/*
 * Lists the downloaded videos. A background thread rescans local files with
 * VideoLocalFileUtils.setVideoList, then posts message 0 to the handler. The handler dismisses the
 * loading dialog and runs initData, which reads the list from SPManager and refreshes the adapter.
 * Reloads come from the first resume, pull-to-refresh, deleting an item, a download broadcast and
 * a permission grant. All but the grant go through checkPermissionThenLoad, which first requests
 * storage permissions if missing. Tapping an item opens the video in an external player.
 */
package com.taldatec.downloader.tiklot.ui.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taldatec.downloader.tiklot.R;
import com.taldatec.downloader.tiklot.business.network.entity.VideoInfoBean;
import com.taldatec.downloader.tiklot.common.SPManager;
import com.taldatec.downloader.tiklot.common.SystemUtils;
import com.taldatec.downloader.tiklot.common.VideoLocalFileUtils;
import com.taldatec.downloader.tiklot.ui.adapter.DownloadAdapter;
import com.taldatec.downloader.tiklot.ui.dialog.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadFragment extends BaseAdsFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Request code for the storage permission request; onRequestPermissionsResult acts only on
     * this code.
     */
    public static final int REQUEST_START_PREVIEW_CODE = 8;

    private SwipeRefreshLayout mSwipeLayout;
    private RecyclerView recyclerView;
    private TextView tvNoData;
    private List<VideoInfoBean> videoInfoBeanList;

    private DownloadAdapter adapter;
    /**
     * True shows the loading dialog during a rescan. onRefresh sets it false because the swipe
     * spinner already shows progress, and initData sets it back to true.
     */
    private boolean isUpDataLoading = true;
    /**
     * A separate dialog from the one BaseFragment manages.
     */
    private LoadingDialog loadingDialog;
    /**
     * Makes onResume trigger a load only once, on the first resume.
     */
    private boolean firstRefresh = true;

    /**
     * The Handler binds to the looper of the thread that constructs the fragment, so handleMessage
     * runs there rather than on the scan thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Message 0 is posted when the background scan in checkPermissionThenLoad finishes.
            if (msg.what == 0) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                initData();
            }
        }
    };

    public static DownloadFragment newInstance() {
        return new DownloadFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, because the loading dialog, swipe layout and adapter it creates
        // are used by the load and by initData. Together with the first onResume, the first
        // display can scan twice.
        initView();
        checkPermissionThenLoad();
        initListener();
        // Each download notification broadcast triggers a reload; BaseAdsFragment unregisters the
        // receiver in onDestroy.
        registerBroadcastReceiver(new DownloadNotificationReceiver());

    }

    private void initView() {
        tvNoData = findViewById(R.id.tv_no_data);
        recyclerView = findViewById(R.id.recycler);
        mSwipeLayout = findViewById(R.id.refresh_layout);
        mSwipeLayout.setColorSchemeResources(R.color.tab_text_color_normal);
        mSwipeLayout.setOnRefreshListener(this); // OnRefreshListener 用来监听滑动的动作

        adapter = new DownloadAdapter(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        videoInfoBeanList = new ArrayList<>();

        loadingDialog = new LoadingDialog(getContext());

    }

    private void initData() {
        mSwipeLayout.setEnabled(true);
        // Stops the pull-to-refresh spinner once data has arrived.
        mSwipeLayout.setRefreshing(false);
        isUpDataLoading = true;
        if (videoInfoBeanList != null) {
            videoInfoBeanList.clear();
        }
        videoInfoBeanList = getDataVideo();
        // Only a null result shows the no-data text; an empty list hides it.
        if (videoInfoBeanList == null) {
            tvNoData.setVisibility(View.VISIBLE);
        } else {
            tvNoData.setVisibility(View.GONE);
        }

        adapter.refresh(videoInfoBeanList);
    }

    private void initListener() {
        adapter.setVideoClickListener(new DownloadAdapter.OnListener() {
            @Override
            public void VideoDeleteItem(int position, VideoInfoBean bean) {
                // Tells the media library about the deleted path, then rescans and reloads the
                // list.
                SystemUtils.updateMediaLibrary(getContext(), bean.getVideoPath());
                checkPermissionThenLoad();
            }

            @Override
            public void VideoItemPlay(int position, VideoInfoBean bean) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                File file = new File(bean.getVideoPath());
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    //判断版本大于等于7.0
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // 赋予临时权限
                    Uri  contentUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", file);
                    intent.setDataAndType(contentUri, "video/*");
                }else{
                    //file为要播放的文件，type是要打开的类型。
                    intent.setDataAndType(Uri.fromFile(file), "video/*");
                }
                startActivity(intent);
            }
        });

    }


    private void checkPermissionThenLoad() {
        // Both write and read storage permissions must be granted before scanning.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // The dialog is shown only when it is not already up and the load is not a
            // pull-to-refresh.
            if (loadingDialog != null && !loadingDialog.isShowing() && isUpDataLoading) {
                loadingDialog.show(LoadingDialog.TYPE_URL);
                loadingDialog.setTextViewInfo("Loading...");
            }
            // The scan runs off the main thread; the handler carries the finish back to update the
            // views.
            new Thread(() -> {
                VideoLocalFileUtils.setVideoList(getContext());
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
            }).start();
        } else {
            // The user's answer arrives in onRequestPermissionsResult with
            // REQUEST_START_PREVIEW_CODE.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_START_PREVIEW_CODE);
        }
    }


    @Override
    public void onRefresh() {
        // Suppresses the loading dialog for this load, since the swipe spinner is already visible.
        isUpDataLoading = false;
        checkPermissionThenLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstRefresh) {
            firstRefresh = false;
            checkPermissionThenLoad();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results follow the request order: index 0 is write storage, index 1 is read storage.
        if (requestCode == REQUEST_START_PREVIEW_CODE && grantResults.length > 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // Unlike checkPermissionThenLoad, this path rescans on the calling thread and
                // shows no loading dialog.
                VideoLocalFileUtils.setVideoList(getContext());
                initData();
            }
        }
    }


    private List<VideoInfoBean> getDataVideo() {
        // If the store is null or empty, one rescan runs and the store is read again. An empty
        // result after that is returned as is.
        List<VideoInfoBean> videoInfoBeanList = SPManager.getInstance().getVideoInfoBean();
        if (videoInfoBeanList == null || videoInfoBeanList.size() == 0) {
            VideoLocalFileUtils.setVideoList(getContext());
        }
        return SPManager.getInstance().getVideoInfoBean();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_download;
    }


    private class DownloadNotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast re-runs the permission check and a full rescan.
            checkPermissionThenLoad();
        }
    }

}
