/*
 * Retrofit declarations for the app's remote calls: clip lists, video links, a pattern, a status
 * config and feedback posting. Most annotations carry absolute URLs, which Retrofit uses as given
 * in place of the base URL. postFeedBack's path is relative and resolves against the base URL of
 * the Retrofit instance that builds this service.
 */
package com.taldatec.downloader.tiklot.business.network;

import com.google.gson.JsonElement;
import com.taldatec.downloader.tiklot.business.network.entity.GrayItem;
import com.taldatec.downloader.tiklot.business.network.entity.VideoLinkBean;
import com.taldatec.downloader.tiklot.business.network.entity.VideoMediaResourcesBean;
import com.taldatec.downloader.tiklot.business.network.entity.VideoPatternBean;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface TiklotService {

    String HOST = "http://host-a.example/";

    /**
     * Each map entry is sent as a URL-encoded form field in the POST body.
     */
    @FormUrlEncoded
    @POST("http://host-b.example/api/clip/list")
    Call<List<VideoMediaResourcesBean>> getMediaResources(@FieldMap Map<String, String> postParams);

    /**
     * The link travels as a query parameter even though the method is POST, so no request body is
     * sent.
     */
    @POST("http://203.0.113.10/api/getVideoNoWaterMarkSrc")
    Call<VideoLinkBean> getNoWaterMarkVideoLink(@Query("link") String pageLink);

    @POST("http://203.0.113.10/api/getVideoSrc")
    Call<VideoLinkBean> getVideoLink(@Query("link") String pageLink);

    @GET("http://203.0.113.10/api/videoPattern")
    Call<VideoPatternBean> getVideoRegexPattern();

    /**
     * Each map entry is appended as a query parameter.
     */
    @GET("http://host-c.example/ipo/api/gray/status")
    Call<GrayItem> getSwitchConfig(@QueryMap Map<String, String> params);

    /**
     * The map is serialized as the request body by the Retrofit instance's converter.
     */
    @POST("client/v3/user/feedback.json")
    Call<JsonElement> postFeedBack(@Body Map<String, String> params);
}
