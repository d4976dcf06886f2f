/*
 * Drives the video pager in Robolectric along two routes: a tap on Home's feed, and an intent
 * carrying a list of items. home() builds Home and waits for its feed, tapFirst() clicks the first
 * row and keeps the intent Home started, and open() turns that intent into a pager. back() closes
 * the pager and hands its result to Home with the same tap intent, so Home's row can be checked
 * afterwards. The tests check playback through the proxy, likes kept in SPManager and shown on
 * Home, paging from extras, sharing, and downloading with progress.
 */
package com.taldatec.downloader.tiklot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.taldatec.downloader.tiklot.business.network.entity.GrayStatus;
import com.taldatec.downloader.tiklot.business.network.entity.VideoMediaResourcesBean;
import com.taldatec.downloader.tiklot.common.SPManager;
import com.taldatec.downloader.tiklot.common.VideoHelper;
import com.taldatec.downloader.tiklot.ui.MainActivity;
import com.taldatec.downloader.tiklot.ui.VideoPagerActivity;
import com.taldatec.downloader.tiklot.ui.adapter.VideoPagerAdapter;
import com.taldatec.downloader.tiklot.view.CircleProgressBar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/** Job 6: the video pager, opened from Home's feed or from the extras it reads. */
@RunWith(RobolectricTestRunner.class)
public class VideoPagerTest {

    /**
     * Runs once before any test of the class, so every test shares the one Backend.
     */
    @BeforeClass
    public static void server() throws Exception {
        Backend.up();
    }

    @Test
    public void tappedVideoPlaysThroughProxyAndItsLikeReachesHome() throws Exception {
        MainActivity main = home();
        Intent tap = tapFirst(main);
        Jzvd.CURRENT_JZVD = null; // static, may be left by an earlier test
        VideoPagerActivity pager = open(tap);
        // Playback starts asynchronously, so the test waits until some player has made itself
        // current before comparing it with the first page's player view.
        Backend.waitFor(() -> Jzvd.CURRENT_JZVD != null);
        View page = page(pager, 0);
        assertEquals(page.findViewById(R.id.js_video), Jzvd.CURRENT_JZVD);
        String url = "http://host-b.example/media/1.mp4";
        // Compared through getProxyUrl, so the check holds whatever the proxy maps the source
        // address to.
        assertEquals(TiklotApplication.getProxy(pager).getProxyUrl(url),
                Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl());

        TextView like = page.findViewById(R.id.tv_like);
        // Item 1 starts at 13 likes; a tap selects it, adds one to 14 and stores the like under id
        // 1.
        assertEquals("13", like.getText().toString());
        like.performClick();
        assertTrue(like.isSelected());
        assertEquals("14", like.getText().toString());
        assertTrue(SPManager.getInstance().getVideoLike(1));
        back(main, tap, pager);
        // Home's first row shows 14 only after the pager's result has been handed back by back().
        assertEquals("14", homeLikes(main));
    }

    /** The like is kept in SPManager, shown again when reopened, and a second tap takes it back. */
    @Test
    public void likeIsShownAgainWhenReopenedAndUnlikeUndoesIt() throws Exception {
        MainActivity main = home();
        Intent tap = tapFirst(main);
        VideoPagerActivity pager = open(tap);
        page(pager, 0).findViewById(R.id.tv_like).performClick();
        back(main, tap, pager);

        // A new tap builds a new pager, so the selected state and the 14 must come from what the
        // first visit stored.
        tap = tapFirst(main);
        pager = open(tap);
        TextView like = page(pager, 0).findViewById(R.id.tv_like);
        assertTrue(like.isSelected());
        assertEquals("14", like.getText().toString());
        like.performClick();
        assertFalse(like.isSelected());
        assertEquals("13", like.getText().toString());
        // The second tap clears the stored like as well as the count.
        assertFalse(SPManager.getInstance().getVideoLike(1));
        back(main, tap, pager);
        assertEquals("13", homeLikes(main));
    }

    @Test
    public void pagerFromExtrasLoadsMoreSharesAndDownloadsWithProgress() throws Exception {
        // Six items with ids 7 to 12, each addressed by its id; position 1 makes id 8 the shown
        // page.
        ArrayList<VideoMediaResourcesBean> items = new ArrayList<>();
        for (int id = 7; id <= 12; id++) {
            VideoMediaResourcesBean item = new VideoMediaResourcesBean();
            item.setId(id);
            item.setAddress("http://host-b.example/media/" + id + ".mp4");
            items.add(item);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPagerActivity.class)
                .putExtra("position", 1).putExtra("page_index", 3).putParcelableArrayListExtra("wallpapers", items);
        VideoPagerActivity pager = open(intent);
        VideoPagerAdapter adapter = (VideoPagerAdapter) ((RecyclerView) pager.findViewById(R.id.rv_video)).getAdapter();
        // The shown page is the second; page 3 of the server (ids 13..18) is appended behind.
        Backend.waitFor(() -> adapter.getItemCount() == 12);
        assertEquals(13, adapter.getItemList().get(6).getId());

        View page = page(pager, 1);
        page.findViewById(R.id.tv_share).performClick();
        // The share tap starts a chooser, and the SEND intent it offers travels inside it as
        // EXTRA_INTENT.
        Intent share = shadowOf(pager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(pager.getString(R.string.video_share, "http://host-b.example/media/8.mp4"),
                share.getStringExtra(Intent.EXTRA_TEXT));

        // Storage permissions are granted first, because the download writes a file to storage.
        shadowOf(pager.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        page.findViewById(R.id.tv_download).performClick();
        // The tap shows a loading dialog whose circle should reach 100 by the time the success
        // toast appears.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        Backend.waitFor(() -> "download successful".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(100, ((CircleProgressBar) loading.findViewById(R.id.loading_circle)).getProgress());
        // The saved file is named after the item's id, here video_8, and holds all 8192 bytes.
        assertEquals(8192, new File(VideoHelper.getVideoFilePath("video_8")).length());
        // Closing the dialog is queued on the main looper, so the looper is run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());

        pager.findViewById(R.id.iv_back).performClick();
        assertTrue(pager.isFinishing());
    }

    /**
     * Turns the ad_on flag on before Home is built, then waits until the feed has a row, so
     * callers can use getChildAt(0).
     */
    private static MainActivity home() throws Exception {
        GrayStatus.ad_on = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = main.findViewById(R.id.recycler_view);
        Backend.waitFor(() -> feed.getChildCount() > 0);
        return main;
    }

    private static Intent tapFirst(MainActivity main) {
        ((RecyclerView) main.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static String homeLikes(MainActivity main) {
        RecyclerView feed = main.findViewById(R.id.recycler_view);
        return ((TextView) feed.getChildAt(0).findViewById(R.id.tv_like)).getText().toString();
    }

    /** Starts the pager with a parcelled copy of the intent, as Android hands it over. */
    private static VideoPagerActivity open(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        copy.setExtrasClassLoader(VideoMediaResourcesBean.class.getClassLoader());
        VideoPagerActivity pager = Robolectric.buildActivity(VideoPagerActivity.class, copy).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return pager;
    }

    /**
     * Works only for a position whose holder is bound; otherwise findViewHolderForAdapterPosition
     * returns null and this throws NullPointerException.
     */
    private static View page(VideoPagerActivity pager, int position) {
        return ((RecyclerView) pager.findViewById(R.id.rv_video)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Back in the pager (after the like's broadcast is delivered), its result handed to Home. */
    private static void back(MainActivity main, Intent tap, VideoPagerActivity pager) {
        // receiveResult takes the original tap intent, so Home matches the result to its request;
        // null data means only the result code is passed. The last idle lets Home's update run
        // before homeLikes reads the row.
        shadowOf(Looper.getMainLooper()).idle();
        pager.findViewById(R.id.iv_back).performClick();
        assertTrue(pager.isFinishing());
        shadowOf(main).receiveResult(tap, shadowOf(pager).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
