/*
 * A single preferences store for the whole process. Every read and write goes to the private file
 * named by SP_NAME. Lists are stored as JSON by one shared Gson and parsed back with TypeTokens,
 * so nested element types survive. Writes use apply, which stores asynchronously. Like flags use
 * one boolean key per video id.
 */
package com.taldatec.downloader.tiklot.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldatec.downloader.tiklot.TiklotApplication;
import com.taldatec.downloader.tiklot.business.network.entity.VideoInfoBean;
import com.taldatec.downloader.tiklot.business.network.entity.VideoMediaResourcesBean;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * SharedPreferences store of the app; lists are kept as JSON.
 */
public class SPManager {
    private static final String SP_NAME = "tiklot_sp";
    private static final String KEY_VIDEO_MEDIA_RESOURCES = "video_media_resources";
    private static final String KEY_VIDEO_INFO = "video_info";
    private static final String KEY_VIDEO_IDS = "video_ids";
    private static final String KEY_VIDEO_LIKE_ = "video_like_";

    private final Gson mGson = new Gson();

    private SPManager() {
    }

    /**
     * The holder class loads on the first call, and class loading creates exactly one instance
     * without any locking.
     */
    public static SPManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final SPManager INSTANCE = new SPManager();
    }

    /**
     * Looked up on each call, so the store always belongs to the running application.
     */
    private SharedPreferences getSp() {
        return TiklotApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return getSp().getString(key, defValue);
    }

    public void setString(String key, String value) {
        getSp().edit().putString(key, value).apply();
    }

    /**
     * The cached feed pages, one list per page; null when none are stored.
     */
    public List<List<VideoMediaResourcesBean>> getVideoMediaResources() {
        // The anonymous TypeToken keeps the nested generic type, so the elements come back as
        // VideoMediaResourcesBean objects and not as maps.
        return mGson.fromJson(getSp().getString(KEY_VIDEO_MEDIA_RESOURCES, ""),
                new TypeToken<List<List<VideoMediaResourcesBean>>>() {
                }.getType());
    }

    public void setVideoMediaResources(List<List<VideoMediaResourcesBean>> pages) {
        setString(KEY_VIDEO_MEDIA_RESOURCES, mGson.toJson(pages));
    }

    /**
     * The downloaded videos of the last scan; null when there are none.
     */
    public List<VideoInfoBean> getVideoInfoBean() {
        List<VideoInfoBean> list = mGson.fromJson(getSp().getString(KEY_VIDEO_INFO, ""),
                new TypeToken<List<VideoInfoBean>>() {
                }.getType());
        // An empty stored list also becomes null, so callers need to test only for null.
        return list == null || list.isEmpty() ? null : list;
    }

    public void setVideoInfoBean(List<VideoInfoBean> list) {
        // A null list is stored as the JSON text null, which reads back as null.
        setString(KEY_VIDEO_INFO, mGson.toJson(list));
    }

    /**
     * Ids of the videos that carry no video ad.
     */
    public Set<Integer> getVideoIds() {
        Set<Integer> ids = new HashSet<>();
        // Every stored string must parse as an integer, or Integer.valueOf throws
        // NumberFormatException. The result is a new set, so changing it leaves the stored set
        // untouched.
        for (String id : getSp().getStringSet(KEY_VIDEO_IDS, new HashSet<>())) {
            ids.add(Integer.valueOf(id));
        }
        return ids;
    }

    public boolean getVideoLike(int id) {
        // The key is the prefix plus the id; for example, id 12 reads "video_like_12". An id with
        // no stored key reads false.
        return getSp().getBoolean(KEY_VIDEO_LIKE_ + id, false);
    }

    public void setVideoLike(int id, boolean like) {
        getSp().edit().putBoolean(KEY_VIDEO_LIKE_ + id, like).apply();
    }
}
