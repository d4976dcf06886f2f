// Stand-in for the Unity Ads SDK (com.unity3d.ads), which no registry serves. It never fills:
// nothing is ever ready, and each listener added is told once, later on the main looper, that
// initialization failed.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class UnityAds {

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { INITIALIZE_FAILED }

    private static final Set<IUnityAdsListener> listeners = new CopyOnWriteArraySet<>();
    private static String gameId;

    private UnityAds() {
    }

    public static void initialize(Activity activity, String id) {
        gameId = id;
    }

    public static void addListener(final IUnityAdsListener listener) {
        listeners.add(listener);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A listener removed in the meantime hears nothing.
                if (listeners.contains(listener)) {
                    listener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, gameId);
                }
            }
        });
    }

    public static void removeListener(IUnityAdsListener listener) {
        listeners.remove(listener);
    }

    public static boolean isReady(String placementId) {
        return false;
    }

    /** Nothing is ever ready, so there is nothing to show. */
    public static void show(Activity activity, String placementId) {
    }
}
