/*
 * Retrofit service for the ad backend, sending each caller-supplied map as query parameters.
 * `getAdStrategy` carries a full URL, so Retrofit ignores the base address for it.
 */
package ad.mobo.common.network;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface LaunRequest {
    String HOST = "https://api.launcher.example/";

    @GET("client/v2/ads-service/ads/service/getAdlist.do")
    Call<MoboAdInfo> getMoboNativeAd(@QueryMap Map<String, String> params);

    @GET("https://toolpush.example/toolpush/addispsort.json")
    Call<AdStrategyInfo> getAdStrategy(@QueryMap Map<String, String> params);
}
