package ad.mobo.common.network;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the one LaunRequest service, on Retrofit's default OkHttp client, which follows the JVM
 * proxy settings.
 */
public enum RetrofitNetwork {
    INSTANCE;

    /**
     * Built once, on first use of INSTANCE; class initialization runs it exactly once across
     * threads.
     */
    private final LaunRequest request = new Retrofit.Builder()
            .baseUrl(LaunRequest.HOST)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(LaunRequest.class);

    public LaunRequest getRequest() {
        return request;
    }
}
