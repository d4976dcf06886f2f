/*
 * Application entry point that keeps a static reference to itself and builds one shared
 * video-caching proxy server when it is first needed. At startup it calls setup on
 * VideoDownloadManager, FirebaseTracker and AdManager, then asks a remote switch-config service
 * which features are on. Each entry in the reply is logged, and a known tag updates a global flag
 * in GrayStatus.
 */
package com.taldatec.downloader.tiklot;

import ad.mobo.mvp.AdManager;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.danikula.videocache.HttpProxyCacheServer;
import com.taldatec.downloader.tiklot.business.VideoDownloadManager;
import com.taldatec.downloader.tiklot.business.network.CommonCallback;
import com.taldatec.downloader.tiklot.business.network.RetrofitNetwork;
import com.taldatec.downloader.tiklot.business.network.entity.GrayItem;
import com.taldatec.downloader.tiklot.business.network.entity.GrayStatus;
import com.taldatec.downloader.tiklot.business.tracker.FirebaseTracker;
import com.taldatec.downloader.tiklot.common.MD5Util;
import com.taldatec.downloader.tiklot.common.SystemUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TiklotApplication extends MultiDexApplication {
    private static TiklotApplication instance;
    private HttpProxyCacheServer proxy;

    public static TiklotApplication getInstance() {
        return instance;
    }

    /**
     * Resolves the application object from any Context, so callers need not hold the instance, and
     * creates the proxy only on the first call.
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        TiklotApplication app = (TiklotApplication) context.getApplicationContext();
        return app.proxy == null ? (app.proxy = app.newProxy()) : app.proxy;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This is set before the other setup calls, so getInstance already works for code that
        // runs during the rest of startup.
        instance = this;
        VideoDownloadManager.getInstance().getVideoRegexPattern();
        FirebaseTracker.getInstance().init(this);
        // initContext comes before updateStrategy in the chain, so the context is set before the
        // strategy update.
        AdManager.getInstance()
                .initContext(this)
                .updateStrategy();
        AdManager.getInstance()
                .initFacebookAd()
                .initAdmob(getString(R.string.gms_app_id));
        requestGray();
    }

    private HttpProxyCacheServer newProxy() {
        return new HttpProxyCacheServer(this);
    }

    private void requestGray() {
        Map<String, String> map = new HashMap<>();
        // The device is identified only by an MD5 hash of its Android ID.
        map.put("did", MD5Util.getStringMD5(SystemUtils.getAndroidId(this)));
        // The locale string zh_CN_#Hans is reduced to zh_CN. Every other locale is sent in its
        // toString form, for example en_US.
        if (Locale.getDefault().toString().equals("zh_CN_#Hans")) {
            map.put("lc", "zh_CN");
        } else {
            map.put("lc", Locale.getDefault().toString());
        }
        map.put("pn", this.getPackageName());
        map.put("appvc", String.valueOf(SystemUtils.getVersionCode(this)));
        map.put("appvn", SystemUtils.getVersionName(this));
        map.put("os", "android");
        // The OS and channel values are fixed. avn carries the Android API level as a decimal
        // string.
        map.put("chn", "ofw");
        map.put("avn", String.valueOf(Build.VERSION.SDK_INT));
        RetrofitNetwork.INSTANCE.getService().getSwitchConfig(map).enqueue(new CommonCallback<GrayItem>() {
            @Override
            public void onResponse(GrayItem response) {
                // A null data list leaves every flag as it was. Tags other than ad_on are only
                // logged.
                if (response.getData() != null)
                    for (GrayItem.DataBean item : response.getData()) {
                        Log.d(TAG, item.getTag() + "：" + item.isStatus());
                        switch (item.getTag()) {
                            case "ad_on":
                                GrayStatus.ad_on = item.isStatus();
                                break;
                        }
                    }
            }

            @Override
            public void onFailure(Throwable throwable, boolean isServerError) {
                // A failed request is only logged, so the GrayStatus flags keep their current
                // values.
                Log.d(TAG, "onFailure: " + throwable);
            }
        });
    }

    private static final String TAG = "TiklotApplication";
}
