/*
 * Static helpers over Android system services and package data. Each takes the caller's Context,
 * except refreshMedia, which uses the application instance. Several lookups return a fixed
 * fallback ("", 0, false or "ofw") rather than throwing.
 */
package com.taldatec.downloader.tiklot.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.taldatec.downloader.tiklot.TiklotApplication;

import java.io.File;
import java.util.Locale;

/**
 * Device, package and system helpers.
 */
public class SystemUtils {
    private static final String TAG = "SystemUtils";

    /**
     * The ANDROID_ID, or an empty string when the system has none.
     */
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to 0 when the package lookup fails.
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Resource ids of a typed array of drawables, in array order.
     */
    public static int[] getDrawableArray(Context context, int arrayId) {
        TypedArray array = context.getResources().obtainTypedArray(arrayId);
        // The array length sizes the result. An entry that is not a resource gives 0, the default
        // passed to getResourceId.
        int[] ids = new int[array.length()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = array.getResourceId(i, 0);
        }
        // Frees the typed array. It must not be read after this call.
        array.recycle();
        return ids;
    }

    /**
     * Opens the URL in a browser (ACTION_VIEW).
     */
    public static void startWebView(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A context that is not an Activity must add FLAG_ACTIVITY_NEW_TASK to start an activity.
        // An Activity context keeps the new screen in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app handles the URL, the method only logs and returns.
            Log.d(TAG, "no browser for " + url);
        }
    }

    public static void startWebView(Fragment fragment, String url) {
        try {
            // A fragment starts activities through its host activity, so no NEW_TASK flag is
            // needed here.
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "no browser for " + url);
        }
    }

    /**
     * Text of the clipboard's first item, or an empty string.
     */
    public static String getTextFromClip(Context context) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // A missing clipboard service, an empty clipboard and a clip with no items all lead to an
        // empty string.
        ClipData clip = manager == null ? null : manager.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        // coerceToText also turns a URI or intent item into text, so non-text clips still give a
        // string.
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? "" : text.toString();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // There is no active network when getActiveNetworkInfo returns null, which gives false.
        // Otherwise the result is whether that network is connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Asks the media scanner to add the file, through the application context.
     */
    public static void refreshMedia(String filePath) {
        refreshMediaLibrary(TiklotApplication.getInstance(), filePath);
    }

    public static void refreshMediaLibrary(Context context, File file) {
        refreshMediaLibrary(context, file.getAbsolutePath());
    }

    public static void refreshMediaLibrary(Context context, String filePath) {
        // With null MIME types, the scanner infers each type from the file extension. With a null
        // listener, the caller is not told when the scan finishes.
        MediaScannerConnection.scanFile(context, new String[]{filePath}, null, null);
    }

    /**
     * Rescans a path whose file has changed or gone; the scanner drops entries of missing files.
     */
    public static void updateMediaLibrary(Context context, String filePath) {
        refreshMediaLibrary(context, filePath);
    }

    public static String getCurrentLanguage() {
        // The default locale's language code, such as "en". The country code may be empty.
        return Locale.getDefault().getLanguage();
    }

    public static String getCurrentCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * The "CHANNEL" meta-data of the manifest, or "ofw" (the official build) without one.
     */
    public static String getChannelId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // getString gives null for a CHANNEL value that is not a string, such as a number, so
            // that case also ends with "ofw".
            if (info.metaData != null && info.metaData.getString("CHANNEL") != null) {
                return info.metaData.getString("CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "getChannelId: " + e);
        }
        return "ofw";
    }

    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel instead of truncating. For
        // example, 2 dp at density 1.75 is 3.5, plus 0.5 is 4.0, which casts to 4. Without the 0.5
        // it would cast to 3.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
