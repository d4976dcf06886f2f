/*
 * Shows one video per page in a looping player that streams through the app's proxy URL, with
 * like, share and download buttons whose taps go to a UserInteraction callback. The base
 * constructor used here keeps the caller's list and turns ads off, so ad pages with interval 3
 * appear only after setVipUser(false). Video ids stored by SPManager are loaded once at
 * construction. On each bind they decide whether an item is flagged as having a video ad.
 */
package com.taldatec.downloader.tiklot.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.taldatec.downloader.tiklot.R;
import com.taldatec.downloader.tiklot.TiklotApplication;
import com.taldatec.downloader.tiklot.business.network.entity.VideoMediaResourcesBean;
import com.taldatec.downloader.tiklot.common.NativeManager;
import com.taldatec.downloader.tiklot.common.SPManager;
import com.taldatec.downloader.tiklot.common.SystemUtils;
import com.taldatec.downloader.tiklot.common.VideoPageDownloadHelper;
import com.taldatec.downloader.tiklot.video.MyJzvdStd;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VideoPagerAdapter extends BaseWallpaperAdapter<VideoMediaResourcesBean> {

    /**
     * Snapshot of the stored ids; ids saved later are not seen by this adapter.
     */
    private Set<Integer> mNoVideoIds;
    private int mPadding;
    private UserInteraction userInteraction;

    public VideoPagerAdapter(Context context, boolean isVipUser, List<VideoMediaResourcesBean> itemList) {
        super(itemList);
        // 88 dp converted to pixels once and used as top and bottom padding on ad pages.
        mPadding = SystemUtils.dip2px(context, 88);
        mNoVideoIds = new HashSet<>(SPManager.getInstance().getVideoIds());
    }

    public void setOnClickUserInteraction(UserInteraction userInteraction) {
        this.userInteraction = userInteraction;
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_pager, parent, false);
        return new PagerViewHolder(itemView);
    }

    @Override
    public ItemViewHolder onCreateNativeAdViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_pager_ad, parent, false);
        return new NativeAdViewHolder(itemView);
    }

    @Override
    public void onInflateNativeAdView(View view, UnifiedNativeAd unifiedNativeAd) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The ad fills the page and the 88dp padding keeps it off the top
        // and bottom overlays.
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(layoutParams);
        view.setPadding(0, mPadding, 0, mPadding);
        NativeManager.inflateNativeAdView(view.getContext(), (ViewGroup) view, R.layout.layout_native_ad_pager, unifiedNativeAd);
    }

    @Override
    public int getNativeAdInterval() {
        // With ads on, pages 3, 7, 11 and so on are ads.
        return 3;
    }

    public class PagerViewHolder extends ItemViewHolder {
        private MyJzvdStd jsVideoPlayer;

        private TextView tvLike;
        private TextView tvShare;
        private TextView tvDownload;

        private PagerViewHolder(View itemView) {
            super(itemView);
            jsVideoPlayer = itemView.findViewById(R.id.js_video);
            tvLike = itemView.findViewById(R.id.tv_like);
            tvShare = itemView.findViewById(R.id.tv_share);
            tvDownload = itemView.findViewById(R.id.tv_download);
        }

        @Override
        void bindViewHolder(int position) {
            // getWallpaperItem returns null for a trailing ad row instead of throwing, so such a
            // bind ends here.
            VideoMediaResourcesBean data = getWallpaperItem(position);
            if (data == null) {
                return;
            }
            // Items whose id is in the stored set are marked as having no video ad.
            data.setHasVideoAd(!mNoVideoIds.contains(data.getId()));

            // Like state is read from stored preferences by id, not from the item.
            tvLike.setSelected(SPManager.getInstance().getVideoLike(data.getId()));
            tvLike.setText(String.valueOf(data.getLikes()));

            jsVideoPlayer.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(itemView.getContext()).load(data.getThumbnail())
                    .into(jsVideoPlayer.thumbImageView);
            // This display type is a static setting, so it applies to every player, not just this
            // one.
            JzvdStd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_FILL_PARENT);
            // The player streams from the proxy's URL for the item's address, and the id string is
            // passed as the player title.
            String proxyAddress = TiklotApplication.getProxy(itemView.getContext()).getProxyUrl(data.getAddress());
            jsVideoPlayer.setUp(proxyAddress, String.valueOf(data.getId()), Jzvd.SCREEN_NORMAL, JZMediaSystem.class);
            jsVideoPlayer.jzDataSource.looping = true;

            tvLike.setOnClickListener(v -> {
                try {
                    // Failures in the like callback are caught and printed; share and download are
                    // not wrapped, and all three need setOnClickUserInteraction to have been
                    // called first.
                    userInteraction.onClickedLike(position, data, tvLike, tvLike.isSelected());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            tvShare.setOnClickListener(v -> userInteraction.onClickedShare(position, data));
            // The flag tells the callback whether this item is already downloaded, as reported by
            // VideoPageDownloadHelper.
            tvDownload.setOnClickListener(v -> userInteraction.onClickedDownload(position, data, VideoPageDownloadHelper.isLayerDownloaded(data)));
        }
    }

    public interface UserInteraction {
        void onClickedLike(int position, VideoMediaResourcesBean videoBean, TextView btnLike, boolean isLike);

        void onClickedShare(int position, VideoMediaResourcesBean videoBean);

        void onClickedDownload(int position, VideoMediaResourcesBean videoBean, boolean hasDownload);
    }


}
