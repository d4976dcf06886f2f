/*
 * Both overloads build the same chooser intent and differ only in whether an Activity or a
 * Fragment starts it.
 */
package com.taldatec.downloader.tiklot.common;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Opens the system share sheet with a plain text.
 */
public class ShareManager {

    public static void toSystemShare(Activity activity, String text) {
        activity.startActivity(buildShareIntent(text));
    }

    public static void toSystemShare(Fragment fragment, String text) {
        fragment.startActivity(buildShareIntent(text));
    }

    private static Intent buildShareIntent(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser wraps the send intent with no title, so the user always gets the app picker
        // and no default target is used silently.
        return Intent.createChooser(intent, null);
    }
}
