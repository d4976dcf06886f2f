// Stand-in for the DU ads SDK's native list manager (com.duapps.ad.list), which no registry
// serves. It never fills: a load reports "no fill", later on the main looper, to the listener.
package com.duapps.ad.list;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.duapps.ad.AdError;

public class DuNativeAdsManager {
    private final int pid;
    private final int cacheSize;
    private AdListArrivalListener listener;

    public DuNativeAdsManager(Context context, int pid, int cacheSize) {
        this.pid = pid;
        this.cacheSize = cacheSize;
    }

    public void setListener(AdListArrivalListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A manager destroyed in the meantime reports nothing.
                if (listener != null) {
                    listener.onAdError(new AdError(AdError.NO_FILL_ERROR_CODE, "no fill"));
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
