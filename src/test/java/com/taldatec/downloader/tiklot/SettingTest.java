/*
 * Tests the Setting tab, page 2 of MainActivity. The version row opens privacy_url, share starts a
 * chooser around a send intent, and the disclaimer dialog closes on its button. The ad container
 * is the native view type. rate taps the rating dialog's bar at a given star: four stars open
 * rating_url, and three hand over to the feedback dialog. That dialog needs both fields, and the
 * one request sent is found in captured standard output by its "feedback received: " line.
 */
package com.taldatec.downloader.tiklot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.RatingBar;

import ad.mobo.base.view.NativeNoControllView;

import com.taldatec.downloader.tiklot.ui.MainActivity;
import com.taldatec.downloader.tiklot.ui.dialog.DisclaimerDialog;
import com.taldatec.downloader.tiklot.ui.dialog.FeedbackDialog;
import com.taldatec.downloader.tiklot.ui.dialog.RatingDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Jobs 8 and 9: the Setting tab, its rating dialog and the feedback dialog. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @BeforeClass
    public static void server() throws Exception {
        // Installed before any activity is built, so the application start reaches the stub
        // server.
        Backend.up();
    }

    @Test
    public void versionShareDisclaimerAndAd() {
        MainActivity main = settingTab();
        main.findViewById(R.id.tv_version).performClick();
        Intent privacy = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        // The version row opens privacy_url in a VIEW intent.
        assertEquals(main.getString(R.string.privacy_url), privacy.getDataString());

        main.findViewById(R.id.fl_share).performClick();
        // The started intent carries the send intent in EXTRA_INTENT, as a chooser does.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(main.getString(R.string.share_text), share.getStringExtra(Intent.EXTRA_TEXT));

        main.findViewById(R.id.fl_disclaimer).performClick();
        Dialog disclaimer = ShadowDialog.getLatestDialog();
        assertTrue(disclaimer instanceof DisclaimerDialog && disclaimer.isShowing());
        disclaimer.findViewById(R.id.btn_got_it).performClick();
        assertFalse(disclaimer.isShowing());

        // The container is expected to be the ad library's native view type.
        assertTrue(main.findViewById(R.id.fl_native_ad_container) instanceof NativeNoControllView);
    }

    /** Four stars, the least above three, opens rating_url and closes the dialog. */
    @Test
    public void fourStarsOpenRatingPage() {
        MainActivity main = settingTab();
        Dialog rating = rate(main, 4);
        assertFalse(rating.isShowing());
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // A rating above three opens rating_url, and the dialog was closed as checked above.
        assertEquals(main.getString(R.string.rating_url), page.getDataString());
    }

    /** Three stars hand over to feedback; both fields are required; a filled form is sent and closes. */
    @Test
    public void threeStarsOpenFeedbackWhichNeedsBothFieldsThenSends() throws Exception {
        MainActivity main = settingTab();
        Dialog rating = rate(main, 3);
        assertFalse(rating.isShowing());
        // Three stars start no activity; the next dialog is the feedback form.
        assertNull(shadowOf(main).getNextStartedActivity());
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertTrue(feedback instanceof FeedbackDialog && feedback.isShowing());

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output is captured with autoflush and restored in finally, so a failed assertion does
        // not leave System.out redirected for later tests.
        System.setOut(new PrintStream(printed, true));
        try {
            ((EditText) feedback.findViewById(R.id.et_email)).setText("user@mail.example");
            feedback.findViewById(R.id.btn_submit).performClick();
            // With the suggestion empty, submit only shows a toast and nothing is sent.
            assertEquals("Email and Suggestions are all need to fill in", ShadowToast.getTextOfLatestToast());
            // Submit stays enabled after a rejected attempt, so the form can be sent once it is
            // complete.
            assertTrue(feedback.findViewById(R.id.btn_submit).isEnabled());

            ((EditText) feedback.findViewById(R.id.et_suggestion)).setText("More clips please");
            feedback.findViewById(R.id.btn_submit).performClick();
            // The dialog closes after the send, which is what the wait checks.
            Backend.waitFor(() -> !feedback.isShowing());
            assertEquals("We have received your feedback , thanks !", ShadowToast.getTextOfLatestToast());
        } finally {
            System.setOut(out);
        }
        String received = printed.toString();
        // One request only: the blank submit sent nothing.
        assertEquals(1, received.split("feedback received: ", -1).length - 1);
        assertTrue(received.contains("\"email\":\"user@mail.example\""));
        assertTrue(received.contains("\"message\":\"More clips please\""));
    }

    private static MainActivity settingTab() {
        // Granted, so the Download tab asks for nothing and only this tab's intents are started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.setCurrentItem(2);
        // Runs the main-thread work queued by the tab switch before the test clicks.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Opens the rating dialog and touches the bar at the given star, as a user does. */
    private static Dialog rate(MainActivity main, int stars) {
        main.findViewById(R.id.fl_rate_us).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating instanceof RatingDialog && rating.isShowing());
        RatingBar bar = rating.findViewById(R.id.ratingBar);
        // Splits the inner width into five star cells and touches 70% of the way into the chosen
        // one: with width 500 and no padding, 4 stars give x = 500 × 3.7 / 5 = 370, inside 300 to
        // 400.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * (stars - 0.3f) / 5;
        long now = SystemClock.uptimeMillis();
        // DOWN then UP at the same point and time make a tap that sets the rating.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();
        return rating;
    }
}
