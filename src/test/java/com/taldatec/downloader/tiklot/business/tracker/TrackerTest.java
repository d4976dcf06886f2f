/*
 * Records the analytics events the app sends, by shadowing FirebaseAnalytics.logEvent and
 * AppEventsLogger.logEvent so each call appends the event name to a static list. The
 * instrumentedPackages setting lets Robolectric shadow those library classes. The lists are
 * emptied before each test. The tests check that Home's clicks and tab change report their events,
 * and that FirebaseTracker cuts long names.
 */
package com.taldatec.downloader.tiklot.business.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.taldatec.downloader.tiklot.R;
import com.taldatec.downloader.tiklot.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TrackerTest.ShadowFirebaseAnalytics.class, TrackerTest.ShadowAppEventsLogger.class},
        instrumentedPackages = {"com.google.firebase.analytics", "com.facebook.appevents"})
public class TrackerTest {
    // Static, because Robolectric creates the shadow instances itself, and they can reach the
    // lists only through the outer class.
    static final List<String> firebase = new ArrayList<>();
    static final List<String> facebook = new ArrayList<>();

    @Implements(FirebaseAnalytics.class)
    public static class ShadowFirebaseAnalytics {
        @Implementation
        protected void logEvent(String name, Bundle params) {
            firebase.add(name);
        }
    }

    @Implements(AppEventsLogger.class)
    public static class ShadowAppEventsLogger {
        @Implementation
        protected void logEvent(String name) {
            facebook.add(name);
        }
    }

    @Before
    public void clear() {
        firebase.clear();
        facebook.clear();
    }

    @Test
    public void screensReportTheirEvents() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_guide).performClick();
        main.findViewById(R.id.iv_game).performClick();
        main.setCurrentItem(2);
        // containsAll ignores order and any other events; tab 2 is the Setting tab.
        assertTrue(firebase.containsAll(List.of("help_click", "game_click", "setting_click")));

        FacebookTracker.getInstance().track("video_play_click_share_7");
        assertTrue(facebook.contains("video_play_click_share_7"));
    }

    @Test
    public void firebaseCutsNamesLongerThanFortyToThirtyNine() {
        String forty = "video_play_click_download_0123456789abc";
        // The literal has 39 characters, so this makes a name of exactly 40.
        forty += "d";
        FirebaseTracker.getInstance().track(forty);
        FirebaseTracker.getInstance().track(forty + "e");
        FirebaseTracker.getInstance().track(forty + "e", new Bundle());
        // A 40-character name passes whole, and 41 characters are cut to the first 39, with or
        // without a Bundle. List equality also checks the order and that there are exactly three
        // calls.
        assertEquals(List.of(forty, forty.substring(0, 39), forty.substring(0, 39)), firebase);
    }
}
