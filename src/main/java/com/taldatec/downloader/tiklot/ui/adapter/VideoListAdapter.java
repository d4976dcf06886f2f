/*
 * Lists online videos as grid thumbnails with like counts and opens a pager screen on tap. For
 * non-VIP users a native ad using the home ad id is placed after every six items. Each bound row
 * stores its position as the view tag. The tap handler reads it back, records click events, and
 * passes the item's list index and the whole list to VideoPagerActivity.
 */
package com.taldatec.downloader.tiklot.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.taldatec.downloader.tiklot.R;
import com.taldatec.downloader.tiklot.business.network.entity.VideoMediaResourcesBean;
import com.taldatec.downloader.tiklot.business.tracker.FacebookTracker;
import com.taldatec.downloader.tiklot.business.tracker.FirebaseTracker;
import com.taldatec.downloader.tiklot.common.AdIdsManager;
import com.taldatec.downloader.tiklot.constants.Constants;
import com.taldatec.downloader.tiklot.ui.VideoPagerActivity;

public class VideoListAdapter extends BaseWallpaperAdapter<VideoMediaResourcesBean> {
    private Fragment mFragment;

    public VideoListAdapter(Fragment fragment, boolean isVipUser) {
        super(isVipUser, AdIdsManager.nativeHome);
        mFragment = fragment;
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the fragment's context, so the fragment must be attached when rows are
        // created.
        View itemView = LayoutInflater.from(mFragment.getContext()).inflate(R.layout.item_video_list, parent, false);
        return new WallpaperViewHolder(itemView);
    }

    @Override
    public ItemViewHolder onCreateNativeAdViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mFragment.getContext()).inflate(R.layout.layout_native_ad_setting, parent, false);
        return new NativeAdViewHolder(itemView);
    }

    @Override
    public int getNativeAdInterval() {
        // With 6 the ad rows fall at positions 6, 13, 20 and so on.
        return 6;
    }

    public class WallpaperViewHolder extends ItemViewHolder {
        public ImageView ivThumb;
        public TextView tvLike;

        public WallpaperViewHolder(View itemView) {
            super(itemView);
            ivThumb = itemView.findViewById(R.id.iv_thumb);
            tvLike = itemView.findViewById(R.id.tv_like);
        }

        @Override
        public void bindViewHolder(int position) {
            itemView.setTag(position);
            // Inside the holder the unqualified call resolves to the holder's own onClick, not the
            // adapter's, so OnItemClickListener is not used for these rows.
            itemView.setOnClickListener(view -> onClick(view));

            VideoMediaResourcesBean data = getDataByItemPosition(position);
            if (data == null) {
                return;
            }
            tvLike.setText(String.valueOf(data.getLikes()));
            Glide.with(itemView.getContext()).
                    load(data.getThumbnail())
                    .placeholder(R.drawable.default_thumb)
                    .into(ivThumb);
        }

        private void onClick(View view) {
            int tag = (int) view.getTag();
            VideoMediaResourcesBean data = getDataByItemPosition(tag);
            if (data == null) {
                return;
            }
            // A generic event and an event carrying the video id are each sent to both trackers
            // before the screen starts.
            FirebaseTracker.getInstance().track("video_click_img");
            FacebookTracker.getInstance().track("video_click_img");
            FirebaseTracker.getInstance().track("video_click_img_" + data.getId());
            FacebookTracker.getInstance().track("video_click_img_" + data.getId());
            // The list index, not the row position, is passed, so ad rows before the tapped item
            // do not shift the starting page.
            VideoPagerActivity.startForResult(mFragment, Constants.REQUEST_START_PREVIEW_CODE, 1, getWallpaperPosition(tag), getItemList());
        }
    }

}
