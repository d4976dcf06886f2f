package ad.mobo.common.network;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands a 2xx body to onResponse; an error code or empty body goes to onFailure with isServerCode
 * true, a transport error with false.
 */
public abstract class CommonCallback<T> implements Callback<T> {

    public abstract void onResponse(T response);

    public abstract void onFailure(Throwable throwable, boolean isServerCode);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // A 2xx reply with no body counts as a server failure, so onResponse(T) never receives
        // null.
        if (response.isSuccessful() && response.body() != null) {
            onResponse(response.body());
        } else {
            onFailure(new IOException("Server return response with code " + response.code()), true);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // Retrofit calls this for transport errors and for cancelled calls; both report
        // isServerCode false.
        onFailure(t, false);
    }
}
