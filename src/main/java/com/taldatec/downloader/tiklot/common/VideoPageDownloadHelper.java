package com.taldatec.downloader.tiklot.common;

import android.content.Context;
import android.os.Build;

import com.taldatec.downloader.tiklot.business.network.entity.VideoMediaResourcesBean;

import java.io.File;

/**
 * File paths and permission rule for downloading a feed item in the video pager.
 */
public class VideoPageDownloadHelper {

    /**
     * True when the item's file is already saved.
     */
    public static boolean isLayerDownloaded(VideoMediaResourcesBean item) {
        String path = getLayerFilePath(item);
        // Existence of the path is the only test.
        return path != null && new File(path).exists();
    }

    /**
     * True when storage access goes through runtime permissions (Android 6.0 and later), so the
     * caller checks and asks for them before downloading.
     */
    public static boolean needsRuntimePermission(Context context) {
        // The context is not consulted; only the OS level decides.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * One fixed file per item id, e.g. ".../Tiklot/video_12.mp4"; null for no item (an ad slot).
     */
    public static String getLayerFilePath(VideoMediaResourcesBean item) {
        if (item == null) {
            return null;
        }
        // The same id always gives the same path, which isLayerDownloaded relies on.
        return VideoHelper.getVideoFilePath("video_" + item.getId());
    }
}
