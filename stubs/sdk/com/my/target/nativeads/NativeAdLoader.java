// Stand-in for the myTarget SDK's native ad loader (com.my.target.nativeads), which no registry
// serves. It never fills: a load answers, later on the main looper, with an empty list.
package com.my.target.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class NativeAdLoader {

    public interface OnLoad {
        void onLoad(List<NativeAd> ads);
    }

    private final int slotId;
    private final int count;
    private OnLoad onLoad;
    private boolean autoLoadVideo;

    private NativeAdLoader(int slotId, int count) {
        this.slotId = slotId;
        this.count = count;
    }

    public static NativeAdLoader newLoader(int slotId, int count, Context context) {
        return new NativeAdLoader(slotId, count);
    }

    public NativeAdLoader setOnLoad(OnLoad onLoad) {
        this.onLoad = onLoad;
        return this;
    }

    public void setAutoLoadVideo(boolean autoLoadVideo) {
        this.autoLoadVideo = autoLoadVideo;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (onLoad != null) {
                    onLoad.onLoad(new ArrayList<NativeAd>());
                }
            }
        });
    }
}
