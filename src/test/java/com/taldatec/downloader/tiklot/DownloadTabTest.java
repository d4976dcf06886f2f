/*
 * Tests the Download tab, page 1 of MainActivity, over files written straight into VideoHelper's
 * video folder. Each row shows title, duration, size and modified time; a tap plays the file
 * through a content URI, and the delete icon removes both file and row. An empty folder shows
 * tv_no_data, and a refresh lists the .mp4 files newest first. save writes a zero-filled file of
 * the given size and then sets its modified time, which the tab shows and sorts by. downloadTab
 * grants storage before the activity is built, while the last test answers the permission request
 * itself.
 */
package com.taldatec.downloader.tiklot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taldatec.downloader.tiklot.common.VideoHelper;
import com.taldatec.downloader.tiklot.ui.MainActivity;
import com.taldatec.downloader.tiklot.ui.fragment.DownloadFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Job 7: the Download tab over the files in VideoHelper's folder. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTabTest {

    @BeforeClass
    public static void server() throws Exception {
        // Installed before any activity is built, so the application start reaches the stub
        // server.
        Backend.up();
    }

    @Test
    public void listsPlaysThroughFileProviderAndDeletes() throws Exception {
        // 524288 bytes is 0.5 × 1048576, shown as "0.50 M"; the timestamp serves as both the file
        // name and the modified time.
        File video = save("1600000000000", 524288, 1600000000000L);
        // Robolectric's retriever only returns metadata registered for the path; 5000 ms is
        // expected to read "5 s".
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        MainActivity main = downloadTab();
        RecyclerView list = main.findViewById(R.id.recycler);
        // Rows are bound after the files are read in the background, so the test waits for them.
        Backend.waitFor(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("1600000000000", text(row, R.id.tv_title));
        assertEquals("Duration: 5 s", text(row, R.id.tv_duration));
        assertEquals("Size: 0.50 M", text(row, R.id.tv_size));
        // Formatted with the same pattern in the JVM's default zone, so the expected text follows
        // the machine the test runs on.
        assertEquals("Time: " + time(1600000000000L), text(row, R.id.tv_time));

        row.findViewById(R.id.download_layout).performClick();
        // The tap starts its intent on the activity, where Robolectric records it instead of
        // launching it.
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        assertEquals("content://com.taldatec.downloader.tiklot.fileprovider/external/Tiklot/1600000000000.mp4",
                play.getData().toString());

        row.findViewById(R.id.ic_delete).performClick();
        // The file is gone at once; the empty view and the cleared list follow asynchronously,
        // hence the wait.
        assertFalse(video.exists());
        TextView noData = main.findViewById(R.id.tv_no_data);
        Backend.waitFor(() -> noData.getVisibility() == View.VISIBLE && list.getChildCount() == 0);
    }

    /** Empty folder: tv_no_data; a refresh lists the new .mp4 files newest first (other files left out). */
    @Test
    public void emptyShowsNoDataAndRefreshListsNewestVideoFirst() throws Exception {
        MainActivity main = downloadTab();
        TextView noData = main.findViewById(R.id.tv_no_data);
        Backend.waitFor(() -> noData.getVisibility() == View.VISIBLE);

        // "clip" is older than "1600000000000", so it must come second; notes.txt is not .mp4, so
        // only two rows are expected.
        save("clip", 1024, 1500000000000L);
        save("1600000000000", 1024, 1600000000000L);
        Files.write(new File(VideoHelper.getVideoDir(), "notes.txt").toPath(), new byte[8]);
        // Index 1 is the Download tab, on the assumption that the fragment manager lists the tabs
        // in page order.
        DownloadFragment tab = (DownloadFragment) main.getSupportFragmentManager().getFragments().get(1);
        // Called directly so that the folder is read again without a swipe.
        tab.onRefresh();
        RecyclerView list = main.findViewById(R.id.recycler);
        Backend.waitFor(() -> list.getChildCount() == 2);
        assertEquals(View.GONE, noData.getVisibility());
        assertEquals("1600000000000", text(list.getChildAt(0), R.id.tv_title));
        // A title that is no timestamp shows the time kept in its thumbnail's name.
        assertEquals("clip", text(list.getChildAt(1), R.id.tv_title));
        assertEquals("Time: " + time(1500000000000L), text(list.getChildAt(1), R.id.tv_time));
    }

    /** Storage granted when asked at the first start; a file with an empty title shows its thumbnail's time. */
    @Test
    public void grantingStorageLoadsTheList() throws Exception {
        // An empty title still gives a listed file, whose shown time must be this modified time.
        save("", 1024, 1400000000000L);
        // No permission is granted here, so the activity asks for storage when it starts.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.setCurrentItem(1);
        // The request the system keeps (a second one while it is open is turned down at once).
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        // Delivers the answer the system would give after the user grants both permissions; the
        // list must then load.
        main.onRequestPermissionsResult(asked.requestCode, storage,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        RecyclerView list = main.findViewById(R.id.recycler);
        Backend.waitFor(() -> list.getChildCount() == 1);
        assertEquals("Time: " + time(1400000000000L), text(list.getChildAt(0), R.id.tv_time));
    }

    private static MainActivity downloadTab() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switches the pager to the Download tab.
        main.setCurrentItem(1);
        return main;
    }

    private static File save(String name, int size, long time) throws Exception {
        File file = new File(VideoHelper.getVideoFilePath(name));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[size]);
        // Set after the write, because writing the file updates its modified time.
        file.setLastModified(time);
        return file;
    }

    private static String time(long millis) {
        // The same pattern as the rows' time text, so expected and shown strings match.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
