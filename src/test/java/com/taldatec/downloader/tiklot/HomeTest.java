/*
 * Tests the Home tab, page 0 of MainActivity: paste from the clipboard, on a tap and on resume;
 * download by link with its loading dialog; and the video feed's paging. The feed tests cover
 * load-more on scrolling, refresh, the cached page used when the server is down, bundled pages
 * when no server answers at start, and a like broadcast after the view is rebuilt. Each test
 * resets the static GrayStatus.ad_on first, and the feed tests set it to true. Tests that call
 * Backend.down leave the proxy restored afterwards. toEnd scrolls to the last item and waits for
 * an exact count. refresh calls the SwipeRefreshLayout's private listener, as a swipe would, and
 * flag and field read private members by reflection.
 */
package com.taldatec.downloader.tiklot;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taldatec.downloader.tiklot.business.network.entity.GrayStatus;
import com.taldatec.downloader.tiklot.business.network.entity.VideoMediaResourcesBean;
import com.taldatec.downloader.tiklot.common.MD5Util;
import com.taldatec.downloader.tiklot.common.SPManager;
import com.taldatec.downloader.tiklot.common.VideoHelper;
import com.taldatec.downloader.tiklot.ui.MainActivity;
import com.taldatec.downloader.tiklot.ui.adapter.VideoListAdapter;
import com.taldatec.downloader.tiklot.ui.fragment.BaseAdsFragment;
import com.taldatec.downloader.tiklot.view.CircleProgressBar;
import com.taldatec.downloader.tiklot.view.LoadMoreRecyclerView;

import ad.mobo.base.request.AdPull;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Jobs 3-5: the Home tab's paste, download by link and video feed. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Application context used for the clipboard, strings and system services.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() throws Exception {
        Backend.up();
    }

    @Before
    public void reset() {
        // ad_on is static and outlives a test, so each test starts from false and the feed tests
        // set it themselves.
        GrayStatus.ad_on = false;
    }

    /** Before the next test's application asks the server at its start. */
    @After
    public void restore() throws Exception {
        Backend.up();
    }

    /**
     * Puts plain text on the system clipboard, as copying it in another app would.
     */
    private void clip(String text) {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("link", text));
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void pastePutsClipboardLinkIntoField() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View root = controller.get().getWindow().getDecorView();
        View paste = root.findViewById(R.id.tv_paste);
        paste.performClick();
        // With an empty clipboard, a paste only shows the main_edit_null toast.
        assertEquals(app.getString(R.string.main_edit_null), ShadowToast.getTextOfLatestToast());

        // Back from the app the link was copied in: shared text is cut down to its link.
        clip("Look at this clip http://share.example/v/4321/ #fun");
        // Pausing and resuming runs the clipboard check done on resume, which fills the field with
        // the link cut out of the shared text.
        controller.pause().resume();
        assertEquals("http://share.example/v/4321/", text(root, R.id.ed_url));
        // A bare link is kept whole, query string included.
        clip("http://share.example/v/8765/?lang=en");
        paste.performClick();
        assertEquals("http://share.example/v/8765/?lang=en", text(root, R.id.ed_url));
        // A text whose only slash comes before its "http" holds no link to cut out.
        clip("a/b see http now");
        // After this resume the field keeps the earlier link, since the text holds no link to put
        // in it.
        controller.pause().resume();
        paste.performClick();
        assertEquals("Please paste the correct link or include the linked text", ShadowToast.getTextOfLatestToast());
        clip("no link here");
        paste.performClick();
        assertEquals("Please paste the correct link or include the linked text", ShadowToast.getTextOfLatestToast());
        // Failed pastes leave the field as it was.
        assertEquals("http://share.example/v/8765/?lang=en", text(root, R.id.ed_url));
    }

    @Test
    public void downloadByLink() throws Exception {
        // Granted, so the download writes without asking for storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        // The download resolves the link through the stored template, so it must be present before
        // the tap.
        Backend.waitFor(() -> SPManager.getInstance().getString("no_water_link_pattern", null) != null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText field = activity.findViewById(R.id.ed_url);
        View download = activity.findViewById(R.id.tv_download);
        download.performClick();
        // An empty field fails the format check before anything is sent.
        assertEquals("Does not meet the video link format", ShadowToast.getTextOfLatestToast());

        // The interstitial pull stands in for the ad networks, which never answer here.
        boolean[] asked = {false};
        // Replaces the private interstitial pull of the Home fragment, index 0, by reflection; the
        // stub only records that load was called.
        Field pull = BaseAdsFragment.class.getDeclaredField("mInterstitialAdPull");
        pull.setAccessible(true);
        pull.set(activity.getSupportFragmentManager().getFragments().get(0), new AdPull() {
            @Override
            public void load(Activity activity) {
                asked[0] = true;
            }
        });
        field.setText("http://share.example/v/2468/");
        download.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // While the link is resolved, the dialog shows downloading_url.
        assertEquals(app.getString(R.string.downloading_url), text(dialog.getWindow().getDecorView(), R.id.loading_tv));
        // The dialog closes when the download ends; its views keep their last state, the
        // downloading text and progress 100.
        Backend.waitFor(() -> !dialog.isShowing());
        View d = dialog.getWindow().getDecorView();
        assertEquals(app.getString(R.string.downloading), text(d, R.id.loading_tv));
        assertEquals(100, ((CircleProgressBar) d.findViewById(R.id.loading_circle)).getProgress());
        File[] files = VideoHelper.getVideoDir().listFiles();
        // Exactly one file is expected in the video folder.
        assertEquals(1, files.length);
        // The saved file is the watermark-free one, named by the 32-character id inside 2468.mp4.
        String saved = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(saved.contains("vid:" + MD5Util.getStringMD5(MD5Util.getStringMD5("2468"))));
        // The saved path is handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(files[0].getAbsolutePath()));
        assertEquals(app.getString(R.string.downloading_completed), ShadowToast.getTextOfLatestToast());
        // Completion is shown both as a toast and as a snackbar on the activity.
        assertEquals(app.getString(R.string.downloading_completed), text(activity.getWindow().getDecorView(), R.id.snackbar_text));
        // The interstitial load was requested during the download.
        assertTrue(asked[0]);

        // A link without /v/<digits> fails to parse: the same dialog stays open with loading_fail
        // shown and parse_link_failed as its text.
        field.setText("http://share.example/x/1/");
        download.performClick();
        Backend.waitFor(() -> d.findViewById(R.id.loading_fail).getVisibility() == View.VISIBLE);
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.parse_link_failed), text(d, R.id.loading_tv));
    }

    @Test
    public void feedPagesLoadMoreAndRefresh() throws Exception {
        GrayStatus.ad_on = true;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoadMoreRecyclerView list = activity.findViewById(R.id.recycler_view);
        VideoListAdapter adapter = (VideoListAdapter) list.getAdapter();
        // Six items are expected after start.
        Backend.waitFor(() -> adapter.getItemCount() == 6);
        assertEquals("13", text(list.getChildAt(0), R.id.tv_like));
        // Reaching the end adds the next page: 6 → 12.
        toEnd(list, 12);
        refresh(activity);
        Backend.waitFor(() -> adapter.getItemCount() == 18);
        // The refreshed page, ids 13 to 18, goes on top of the 12 already listed instead of
        // replacing them, so 6 + 12 = 18.
        assertEquals("13,14,15,16,17,18,1,2,3,4,5,6,7,8,9,10,11,12,", ids(adapter));
        // Page 4 is empty: the list is complete, so reaching its end asks nothing more.
        toEnd(list, 18);
        // Waits for the private loading flag to clear, then expects the list to mark itself
        // complete after the empty page.
        Backend.waitFor(() -> !flag(list, "mLoading"));
        assertTrue(flag(list, "mHasLoadAll"));
        // With the server down and the list complete, another scroll to the end must change
        // nothing; a fixed pause stands in for waitFor, which cannot prove that nothing happened.
        Backend.down();
        list.scrollToPosition(0);
        toEnd(list, 18);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(18, adapter.getItemCount());
        // A refresh with the server down puts the cached page at the page index (4) on top.
        refresh(activity);
        // Three cached items on top of the 18: 21.
        Backend.waitFor(() -> adapter.getItemCount() == 21);
        assertTrue(ids(adapter).startsWith("401,402,403,13,"));
        // The refresh indicator is cleared once the cached page is shown.
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.refresh_layout)).isRefreshing());
    }

    @Test
    public void refreshBeforeAnyPageThenLoadMoreAppends() throws Exception {
        GrayStatus.ad_on = true;
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network when the activity starts, so ll_fail is shown instead of the feed.
        shadowOf(network).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_fail).getVisibility());
        LoadMoreRecyclerView list = activity.findViewById(R.id.recycler_view);
        VideoListAdapter adapter = (VideoListAdapter) list.getAdapter();
        // A refresh before any page has loaded brings the first page, and scrolling then appends
        // the second after it, giving ids 1 to 12 in order.
        refresh(activity);
        Backend.waitFor(() -> adapter.getItemCount() == 6);
        toEnd(list, 12);
        assertEquals("1,2,3,4,5,6,7,8,9,10,11,12,", ids(adapter));
    }

    @Test
    public void likeCountsOnceAfterTheFeedViewIsRecreated() throws Exception {
        GrayStatus.ad_on = true;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment home = activity.getSupportFragmentManager().getFragments().get(0);
        // Detaching and attaching rebuild the fragment's view while the fragment stays, so the
        // feed view is created twice.
        activity.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        VideoListAdapter adapter = (VideoListAdapter) ((LoadMoreRecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter();
        Backend.waitFor(() -> adapter.getItemCount() > 0);
        VideoMediaResourcesBean first = adapter.getItemList().get(0);
        int likes = first.getLikes();
        // A like broadcast for the playing item must raise the first item's likes by exactly one,
        // not once per view created.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("video_item_play_list_like_broadcast"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(likes + 1, first.getLikes());
    }

    @Test
    public void feedFallsBackToBundledPages() throws Exception {
        // The server is unreachable before the activity starts, so the feed falls back to the
        // pages bundled with the app.
        Backend.down();
        GrayStatus.ad_on = true;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoadMoreRecyclerView list = activity.findViewById(R.id.recycler_view);
        VideoListAdapter adapter = (VideoListAdapter) list.getAdapter();
        // The first page's end shows at once, so the second is asked for too.
        Backend.waitFor(() -> adapter.getItemCount() == 6);
        // Bundled pages hold 3 items: ids 101 to 103 from page 1 and 201 to 203 from page 2.
        assertEquals("101,102,103,201,202,203,", ids(adapter));
        assertEquals("50", text(list.getChildAt(0), R.id.tv_like));
        // After the 20 bundled pages the index wraps around to the first.
        for (int n = 9; n <= 63; n += 3) {
            toEnd(list, n);
        }
        assertTrue(ids(adapter).endsWith(",2001,2002,2003,101,102,103,"));
    }

    private static void toEnd(LoadMoreRecyclerView list, int count) throws InterruptedException {
        // Scrolling to the last item is what triggers load-more; the wait requires the exact
        // count, so both too few and too many time out.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Backend.waitFor(() -> list.getAdapter().getItemCount() == count);
    }

    private static void refresh(MainActivity activity) throws Exception {
        SwipeRefreshLayout swipe = activity.findViewById(R.id.refresh_layout);
        // Refresh must be enabled here, as it would have to be for a user's swipe.
        assertTrue(swipe.isEnabled());
        // Sets the indicator first, as a swipe does, then calls the listener stored in the
        // layout's private mListener.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) field(swipe, SwipeRefreshLayout.class, "mListener")).onRefresh();
    }

    private static boolean flag(LoadMoreRecyclerView list, String name) {
        return (Boolean) field(list, LoadMoreRecyclerView.class, name);
    }

    /**
     * Reads a private field declared on the given class; reflection errors become an
     * AssertionError so that the test fails with the cause.
     */
    private static Object field(Object o, Class<?> c, String name) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String ids(VideoListAdapter adapter) {
        StringBuilder sb = new StringBuilder();
        for (VideoMediaResourcesBean b : adapter.getItemList()) {
            // Each id is followed by a comma, giving the "1,2,3," form the assertions compare
            // against.
            sb.append(b.getId()).append(',');
        }
        return sb.toString();
    }
}
