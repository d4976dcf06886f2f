/*
 * Adapts a Retrofit callback for ListResponse bodies into two simpler hooks: one receives the
 * unwrapped data list, the other any error. Non-2xx codes and 2xx responses without a body or data
 * become IOExceptions sent to onFailure(Throwable). Transport failures pass through unchanged.
 */
package com.taldatec.downloader.tiklot.business.network;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback that unwraps the data list of a {@link ListResponse}.
 */
public abstract class ListCallback<T> implements Callback<ListResponse<T>> {
    private final static String TAG = "CommonCallback";

    public abstract void onResponse(List<T> response);

    public abstract void onFailure(Throwable throwable);

    @Override
    public void onResponse(Call<ListResponse<T>> call,
                           Response<ListResponse<T>> response) {
        // isSuccessful covers codes 200 to 299; a 404 becomes "Server return response with code
        // 404".
        if (!response.isSuccessful()) {
            onFailure(new IOException(String.format(Locale.US, "Server return response with code %d", response.code())));
        } else {
            if (response.body() != null && response.body().getData() != null) {
                onResponse(response.body().getData());
            } else {
                onFailure(new IOException("Server return success without any data, a bug should be reported to server side"));
            }
        }
    }

    @Override
    public void onFailure(Call<ListResponse<T>> call, Throwable t) {
        onFailure(t);
    }
}
