package com.taldatec.downloader.tiklot.business.tracker;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.taldatec.downloader.tiklot.TiklotApplication;

/**
 * Singleton Facebook event tracking, the twin of {@link FirebaseTracker}
 * eg:
 * FacebookTracker.getInstance().track("eventName")
 */
public class FacebookTracker {

    private static FacebookTracker mFacebookTracker;
    private AppEventsLogger mLogger;

    public static FacebookTracker getInstance() {
        if (null == mFacebookTracker) {
            synchronized (FacebookTracker.class) {
                if (null == mFacebookTracker) {
                    mFacebookTracker = new FacebookTracker();
                }
            }
        }
        return mFacebookTracker;
    }

    /**
     * Logs one Facebook app event. The logger is made on first use; the SDK (application id from the
     * manifest) is started here if its init provider has not started it.
     *
     * @param eventName event name
     */
    public void track(String eventName) {
        // Lazy, so no SDK work happens before the first event.
        if (null == mLogger) {
            // Starts the SDK only if it has not been started yet, so it is never initialized twice
            // here.
            if (!FacebookSdk.isInitialized()) {
                FacebookSdk.sdkInitialize(TiklotApplication.getInstance());
            }
            // Uses the application, so the logger never holds an Activity.
            mLogger = AppEventsLogger.newLogger(TiklotApplication.getInstance());
        }
        mLogger.logEvent(eventName);
    }
}
