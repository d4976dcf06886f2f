/*
 * Sends analytics events through Firebase Analytics from one shared FirebaseTracker. init stores a
 * Context in a static field that both track overloads read, so init must run before any track
 * call, or track throws IllegalStateException. Each call then shortens an over-long name and logs
 * the event, with or without a parameter Bundle.
 */
package com.taldatec.downloader.tiklot.business.tracker;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * 单例firebase埋点信息收集
 * eg:
 * FirebaseTracker.getInstance().track("eventName")
 *
 */
public class FirebaseTracker {

    private static FirebaseTracker mFirebaseTracker;
    private static Context mContext;

    /**
     * Checks for null again under the class lock, so a thread that waited there reuses the
     * instance another thread built.
     */
    public static FirebaseTracker getInstance() {
        if (null == mFirebaseTracker) {
            synchronized (FirebaseTracker.class) {
                if (null == mFirebaseTracker) {
                    mFirebaseTracker = new FirebaseTracker();
                }
            }
        }
        return mFirebaseTracker;
    }

    /**
     * 一般在app初始化阶段调用
     *
     * @param context 上下文
     */
    public void init(Context context) {
        mContext = context;
    }


    /**
     * firebase事件埋点
     *
     * @param eventName 事件名
     */
    public void track(String eventName) {
        if (null == mContext)
            throw new IllegalStateException("FirebaseTracker should be initialzed first.");
        // Names over 40 characters keep their first 39, so a 45-character name is logged as 39
        // characters, while a name of exactly 40 passes unchanged.
        if (eventName.length()>40) {
            eventName = eventName.substring(0,39);
        }
        FirebaseAnalytics.getInstance(mContext).logEvent(eventName, null);
    }

    /**
     * firebase事件埋点
     * 一个事件可以传输一对或者多对参数
     *
     * @param eventName 事件名
     * @param bundle 参数
     */
    public void track(String eventName, Bundle bundle) {
        if (null == mContext)
            throw new IllegalStateException("FirebaseTracker should be initialzed first.");
        if (eventName.length()>40) {
            eventName = eventName.substring(0,39);
        }
        FirebaseAnalytics.getInstance(mContext).logEvent(eventName, bundle);
    }

}
