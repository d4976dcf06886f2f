package ad.mobo.common.util;

import ad.mobo.common.network.MoboAdItem;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.Closeable;
import java.io.IOException;

public final class BaseUtil {

    /**
     * The app's versionCode, or 0 when it can't be read.
     */
    public static int getPackageVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        // An empty or null name counts as not installed, without asking PackageManager.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The Wi-Fi MAC address as the system reports it, or "" when it can't be read (never null,
     * since it goes into a query map).
     */
    public static String getLocalMacAddress(Context context) {
        try {
            // The application context is used, so the service lookup does not hold on to an
            // Activity.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    public static void loadImg(ImageView iv, String url) {
        Glide.with(iv).load(url).into(iv);
    }

    /**
     * Null is allowed and a failing close is swallowed, so this can sit in a finally block.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * The view's layout params, or new MATCH_PARENT x WRAP_CONTENT ones when it has none yet.
     */
    public static ViewGroup.LayoutParams getViewGroupLayout(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        return lp != null ? lp : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * A "market" item opens the store page of its package; any other type, or no store app,
     * opens download_url.
     */
    public static void handleMoboClick(Context context, MoboAdItem item) {
        // A false openUri result (no store app) falls through to download_url; a non-market type
        // skips the store.
        if (!("market".equals(item.type) && openUri(context, "market://details?id=" + item.packagename))) {
            openUri(context, item.download_url);
        }
    }

    /**
     * False for an empty uri or when no activity can handle it.
     */
    private static boolean openUri(Context context, String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            // Needed because the context may not be an Activity and so has no task to start into.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
