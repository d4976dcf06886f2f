package com.taldatec.downloader.tiklot.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.taldatec.downloader.tiklot.business.network.entity.VideoInfoBean;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Scans the saved videos into SPManager, with duration and a thumbnail read from each file.
 */
public class VideoLocalFileUtils {
    private static final String TAG = "VideoLocalFileUtils";

    /**
     * Blocking. Newest file first. Thumbnails go to the cache as "<lastModified>.jpg", the time
     * DownloadAdapter shows for titles that are not a timestamp.
     */
    public static void setVideoList(Context context) {
        // A fragment that is gone passes no context; the stored list is then kept.
        if (context == null) {
            return;
        }
        List<VideoInfoBean> list = new ArrayList<>();
        // Null when the folder is missing or unreadable; an empty list is then stored.
        File[] files = VideoHelper.getVideoDir().listFiles((dir, name) -> name.endsWith(".mp4"));
        if (files != null) {
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            File thumbDir = new File(context.getCacheDir(), "thumbnails");
            thumbDir.mkdirs();
            for (File file : files) {
                String name = file.getName();
                // Named by modification time, so a rewritten file gets a new thumbnail and the old
                // one stays.
                File thumb = new File(thumbDir, file.lastModified() + ".jpg");
                int duration = 0;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(file.getAbsolutePath());
                    String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    if (ms != null) {
                        // Metadata is in milliseconds; whole seconds are truncated, so 61,999 ms
                        // gives 61.
                        duration = (int) (Long.parseLong(ms) / 1000);
                    }
                    // A frame is extracted only when no thumbnail exists yet, so rescans skip that
                    // work.
                    Bitmap frame = thumb.exists() ? null : retriever.getFrameAtTime();
                    if (frame != null) {
                        try (FileOutputStream out = new FileOutputStream(thumb)) {
                            frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
                        }
                    }
                } catch (Exception e) {
                    // An unreadable file is still listed, with no duration or thumbnail.
                    Log.d(TAG, name + ": " + e);
                } finally {
                    try {
                        // A failing release must not stop the scan of the remaining files.
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
                // Drops ".mp4": "video_12.mp4" gives the title "video_12".
                list.add(new VideoInfoBean(name.substring(0, name.length() - 4), file.getAbsolutePath(),
                        thumb.getAbsolutePath(), duration, file.length() / 1024.0 / 1024.0));
            }
        }
        // Overwrites the stored list, so deleted files disappear after a rescan.
        SPManager.getInstance().setVideoInfoBean(list);
    }

    /**
     * For example 0 gives "1970-01-01 00:00:00" in UTC.
     */
    public static String getYYMMDDHHmmss(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }
}
