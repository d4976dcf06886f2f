package com.taldatec.downloader.tiklot.business.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the one Retrofit service of the app. OkHttp's default proxy selector follows the JVM's
 * proxy settings.
 */
public enum RetrofitNetwork {
    INSTANCE;

    /**
     * Built once, on first use of INSTANCE; class initialization guarantees a single build.
     */
    private final TiklotService service = new Retrofit.Builder()
            .baseUrl(TiklotService.HOST)
            .client(new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(TiklotService.class);

    public TiklotService getService() {
        return service;
    }
}
