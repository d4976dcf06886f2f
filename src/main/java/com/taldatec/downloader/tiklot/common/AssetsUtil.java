/*
 * Loads bundled JSON asset files and parses them with Gson into lists of VideoMediaResourcesBean.
 * getJson reads one asset into a string and getMediaResourcesList parses it. getAssetsBean repeats
 * this for every name in video_page, in order, giving one inner list per page.
 */
package com.taldatec.downloader.tiklot.common;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldatec.downloader.tiklot.business.network.entity.VideoMediaResourcesBean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AssetsUtil {


    /**
     * Element i here becomes index i of the list from getAssetsBean, so video_page_1.json ends up
     * at index 0.
     */
    public static final String[] video_page = new String[]{
            "video_page_1.json",
            "video_page_2.json",
            "video_page_3.json",
            "video_page_4.json",
            "video_page_5.json",
            "video_page_6.json",
            "video_page_7.json",
            "video_page_8.json",
            "video_page_9.json",
            "video_page_10.json",
            "video_page_11.json",
            "video_page_12.json",
            "video_page_13.json",
            "video_page_14.json",
            "video_page_15.json",
            "video_page_16.json",
            "video_page_17.json",
            "video_page_18.json",
            "video_page_19.json",
            "video_page_20.json"
    };


    public static String getJson(Context context, String fileName) {
        String result = "";
        try (InputStream is = context.getAssets().open(fileName)) {
            // available() gives the byte count readable without blocking, and a single read fills
            // the buffer; the String is decoded with the platform default charset.
            int len = is.available();
            byte[] buffer = new byte[len];
            is.read(buffer);
            result = new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static List<VideoMediaResourcesBean> getMediaResourcesList(Context context, String fileName) {
        String jsonString = getJson(context, fileName);
        Gson gson = new Gson();
        return gson.fromJson(jsonString, new TypeToken<List<VideoMediaResourcesBean>>() {
        }.getType());
    }

    public static List<List<VideoMediaResourcesBean>> getAssetsBean(Context context) {
        List<List<VideoMediaResourcesBean>> list = new ArrayList<>();
        for (int i = 0; i < video_page.length; i++) {
            list.add(getMediaResourcesList(context, video_page[i]));
        }
        return list;
    }


}
