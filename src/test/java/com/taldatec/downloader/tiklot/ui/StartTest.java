/*
 * Covers the app's start: the launcher intent resolves to the splash screen, which shows the
 * version and starts Home after two seconds of main-looper time, unless back is pressed first. On
 * Home, it checks the three tabs and what the guide and game icons open. The looper clock is
 * advanced with idleFor, so the timing is checked without real waiting. The screens are built by
 * Robolectric's ActivityController, whose setup runs create, start and resume.
 */
package com.taldatec.downloader.tiklot.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.taldatec.downloader.tiklot.R;
import com.taldatec.downloader.tiklot.TiklotApplication;
import com.taldatec.downloader.tiklot.ui.dialog.HowToDownloadDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashShowsVersionThenHandsOverToMainAfterTwoSeconds() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof TiklotApplication);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertEquals("Tiklot V 1.0.0", ((TextView) splash.findViewById(R.id.tv_version)).getText().toString());

        // After 1900 ms nothing has started, and 100 ms more starts Home, so the delay is over
        // 1900 ms and at most 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Back before the two seconds: the main screen never opens.
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        left.get().onBackPressed();
        // The splash is also torn down, and the clock then runs a full second past the two-second
        // mark, so a handover still pending would have fired.
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void mainShowsThreeTabsAndHeaderIconsOpenGuideAndGame() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        // Titles in tab order; each tab's custom view has a tv_title and an iv_icon that must hold
        // a drawable.
        String[] titles = {"Home", "Download", "Setting"};
        for (int i = 0; i < 3; i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            assertEquals(titles[i], ((TextView) tab.getCustomView().findViewById(R.id.tv_title)).getText().toString());
            assertNotNull(((ImageView) tab.getCustomView().findViewById(R.id.iv_icon)).getDrawable());
        }

        main.findViewById(R.id.iv_guide).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog is the one the guide click just showed.
        assertTrue(dialog instanceof HowToDownloadDialog);
        assertTrue(dialog.isShowing());

        main.findViewById(R.id.iv_game).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The game URL comes from resources, so the check follows any change to that string.
        assertEquals(Uri.parse(main.getString(R.string.game_url)), web.getData());
    }
}
