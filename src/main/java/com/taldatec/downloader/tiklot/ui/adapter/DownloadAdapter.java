/*
 * Shows downloaded videos as rows with a thumbnail decoded from disk, title, duration, size and a
 * time string, and hands play and delete taps to a single OnListener. refresh replaces the list
 * wholesale, and each holder binds by reading the shared list at its position. The time text comes
 * from the title when it is all digits, otherwise from the digit name of the thumbnail file, and
 * both go through VideoLocalFileUtils.getYYMMDDHHmmss. Deleting removes the video file first and
 * reports to the listener only when that delete succeeds.
 */
package com.taldatec.downloader.tiklot.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taldatec.downloader.tiklot.R;
import com.taldatec.downloader.tiklot.business.network.entity.VideoInfoBean;
import com.taldatec.downloader.tiklot.common.VideoLocalFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.Holder> {
    /**
     * Owned by the adapter; refresh copies into it instead of keeping the caller's list.
     */
    private List<VideoInfoBean> mVideoBeans = new ArrayList<>();
    private Context mContext;
    private OnListener listener;

    public DownloadAdapter(Context context) {
        mContext = context;
    }

    public void refresh(List<VideoInfoBean> beans) {
        // Cleared first, so a null or empty input leaves the list empty before the refresh.
        mVideoBeans.clear();
        if (beans != null && !beans.isEmpty()) {
            mVideoBeans.addAll(beans);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so changes made through it bypass any notify call.
     */
    public List<VideoInfoBean> getBeans() {
        return mVideoBeans;
    }


    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_download, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mVideoBeans == null ? 0 : mVideoBeans.size();
    }

    public class Holder extends RecyclerView.ViewHolder {

        private ImageView download_thumbnail;
        private TextView tvTitle;
        private TextView tvTime;
        private TextView tvDuration;
        private TextView tvSize;
        private ImageView delete;
        private LinearLayout download_layout;

        public Holder(@NonNull View itemView) {
            super(itemView);
            download_thumbnail = itemView.findViewById(R.id
                    .download_thumbnail);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvDuration = itemView.findViewById(R.id.tv_duration);
            tvSize = itemView.findViewById(R.id.tv_size);
            delete = itemView.findViewById(R.id.ic_delete);
            download_layout = itemView.findViewById(R.id.download_layout);
        }

        private void bind(final int position) {
            if (mVideoBeans.isEmpty()) {
                return;
            }
            final VideoInfoBean bean = mVideoBeans.get(position);
            // decodeFile returns null when the path is missing or not a decodable image, which
            // leaves the image view empty.
            Bitmap bitmap = BitmapFactory.decodeFile(bean.getThumbnailsPath());
            download_thumbnail.setImageBitmap(bitmap);

            tvTitle.setText(bean.getTitle());
            tvDuration.setText(String.format("Duration: %d s", bean.getDuration()));
            // Size is shown with two decimals; for example 3.456 becomes "Size: 3.46 M".
            tvSize.setText(String.format("Size: %s M", String.format("%.2f", bean.getSize())));
            if (isNumeric(bean.getTitle())) {
                // An all-digit title is parsed as a long and formatted by the helper; a digit
                // string beyond the range of long would throw here.
                String yymmddhHmmss = VideoLocalFileUtils.getYYMMDDHHmmss(Long.parseLong(bean.getTitle()));
                tvTime.setText(String.format("Time: %s", yymmddhHmmss));
            } else {
                String time = getTimeFromPath(bean.getThumbnailsPath());
                tvTime.setText(String.format("Time: %s", time));
            }

            delete.setOnClickListener(v -> {
                // The same existence and is-file checks run on the stored path and again on its
                // absolute form; any failure returns without deleting or notifying.
                File file = new File(bean.getVideoPath());
                if (!file.exists()) {
                    return;
                }
                if (!file.isFile()) {
                    return;
                }
                String absolutePath = file.getAbsolutePath();
                File file1 = new File(absolutePath);
                if (!file1.exists()) {
                    return;
                }
                if (!file1.isFile()) {
                    return;
                }
                if (file1.delete()) {
                    // The listener must be set before any tap, since both handlers call it without
                    // a null check; position is the one captured at bind time.
                    listener.VideoDeleteItem(position, bean);
                }
            });

            download_layout.setOnClickListener(v -> listener.VideoItemPlay(position, bean));

        }
    }


    private String getTimeFromPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        if (!path.contains("/")) {
            return "";
        }
        String[] split = path.split("/");
        // Takes the last path segment and the part before its first dot, so "/x/12345.jpg" yields
        // "12345"; a name that is not all digits gives an empty string.
        String s = split[split.length - 1];
        String[] ymd = s.split("\\.");
        if (!isNumeric(ymd[0])) {
            return "";
        }
        return VideoLocalFileUtils.getYYMMDDHHmmss(Long.parseLong(ymd[0]));
    }

    /**
     * An empty or null string returns false, and a long digit string can still overflow
     * Long.parseLong.
     */
    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        int i = str.length();
        // Scans from the last character back and stops at the first non-digit.
        while (--i >= 0) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public interface OnListener {
        void VideoDeleteItem(int index, VideoInfoBean videoMediaResourcesBean);

        void VideoItemPlay(int index, VideoInfoBean videoMediaResourcesBean);
    }

    public void setVideoClickListener(OnListener listener) {
        this.listener = listener;
    }

}
