package com.taldatec.downloader.tiklot.business.network;

import java.io.IOException;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback that hands a parsed body to onResponse; a non-2xx code or an empty body become
 * onFailure with isServerError true, transport errors with isServerError false.
 */
public abstract class CommonCallback<T> implements Callback<T> {

    public abstract void onResponse(T response);

    public abstract void onFailure(Throwable throwable, boolean isServerError);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Checked before the body, because an error reply has a null body and the code is the
        // useful detail.
        if (!response.isSuccessful()) {
            onFailure(new IOException(String.format(Locale.US, "Server return response with code %d", response.code())), true);
        } else if (response.body() == null) {
            onFailure(new IOException("Server return success without any data"), true);
        } else {
            onResponse(response.body());
        }
    }

    /**
     * A call cancelled by its caller reports nothing.
     */
    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // Only Retrofit's cancel() sets isCanceled; a timeout still reports, with isServerError
        // false.
        if (!call.isCanceled()) {
            onFailure(t, false);
        }
    }
}
