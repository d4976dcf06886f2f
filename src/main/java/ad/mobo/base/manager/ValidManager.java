/*
 * Schedules expiry of cached ads on a background HandlerThread named valid-check. releaseDelay
 * stores a pull in PullCache or a response list in NativeResponseCache, then posts a release to
 * run after the configured alive time in minutes. releaseNow releases at once. With an alive time
 * of 1 or less no release is posted, and entries stay until they are released elsewhere.
 */
package ad.mobo.base.manager;

import ad.mobo.base.bean.NativeResponseInfo;
import ad.mobo.base.interfaces.IInnerPull;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;

public class ValidManager {
    private ValidManager() {
        HandlerThread thread = new HandlerThread("valid-check");
        thread.start();
        // Posted releases run on this thread's looper, which is started here and never quit.
        validHandler = new Handler(thread.getLooper());
    }

    private static final ValidManager ourInstance = new ValidManager();

    public static ValidManager get() {
        return ourInstance;
    }

    private Handler validHandler;

    public void releaseDelay(ArrayList<NativeResponseInfo> responseInfoList) {
        if (responseInfoList == null || responseInfoList.isEmpty()) {
            return;
        }
        // put clears the list, so the expiry gets a copy
        postDelay(new ArrayList<>(responseInfoList));
        NativeResponseCache.getInstance().put(responseInfoList);
    }

    private void postDelay(final ArrayList<NativeResponseInfo> infos) {
        int alive = GrayManager.getInstance().getInt(GrayManager.AD_NATIVE_ALIVE, GrayManager.NATIVE_ADLIVE_DEF);
        if (alive <= 1) {
            return;
        }

        validHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NativeResponseCache.getInstance().release(infos);
            }
        }, alive * 1000 * 60);

    }


    public void releaseDelay(final IInnerPull pull) {
        // The pull is stored first, so it is cached even when no expiry gets posted.
        PullCache.get().addValidPull(pull);
        postDelay(pull);

    }

    private void postDelay(final IInnerPull pull) {
        int alive = GrayManager.getInstance().getInt(GrayManager.AD_ALIVE_TIME, GrayManager.ALIVE_TIME_DEF);
        if (alive <= 1) {
            return;
        }

        validHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PullCache.get().release(pull);

            }
        }, alive * 60 * 1000);
    }


    public void releaseNow(ArrayList<NativeResponseInfo> responseInfoList) {
        NativeResponseCache.getInstance().release(responseInfoList);
    }

    public void releaseNow(IInnerPull pull) {
        PullCache.get().release(pull);
    }
}
