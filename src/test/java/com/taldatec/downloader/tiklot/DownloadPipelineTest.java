/*
 * Tests the video download manager against the stub server that Backend.up installs as the JVM's
 * proxy. The first test checks the regex and link template the application stores at start, the
 * scrape of a share link into a media link, the hashed watermark-free link and a direct download
 * into the video folder. The other tests drive the server-side fallbacks through download and
 * requestVideoLink, a cancel, a response without Content-Length and a target path that cannot be
 * created. Result gathers one download's callbacks, and its await runs the main looper until a
 * path or a failure is set.
 */
package com.taldatec.downloader.tiklot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.taldatec.downloader.tiklot.business.DownloadListener;
import com.taldatec.downloader.tiklot.business.VideoDownloadManager;
import com.taldatec.downloader.tiklot.business.VideoDownloadTask;
import com.taldatec.downloader.tiklot.business.download.DownloadUtil;
import com.taldatec.downloader.tiklot.common.MD5Util;
import com.taldatec.downloader.tiklot.common.SPManager;
import com.taldatec.downloader.tiklot.common.VideoHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The download pipeline's rules: server regex and link template, and the server-side fallbacks. */
@RunWith(RobolectricTestRunner.class)
public class DownloadPipelineTest {
    /**
     * Base of the media links in the server's template; expected URLs are built from it.
     */
    private static final String MEDIA = "http://host-b.example/media/";
    private final VideoDownloadManager manager = VideoDownloadManager.getInstance();

    @BeforeClass
    public static void server() throws Exception {
        // Installed before any test's application start, because that start asks the server for
        // the patterns.
        Backend.up();
    }

    /** The application asks for the pattern at start; wait until both values are stored. */
    @Before
    public void patterns() throws Exception {
        // The first test also reads video_regex_pattern, so it relies on that value being stored
        // by the time the link pattern is.
        Backend.waitFor(() -> SPManager.getInstance().getString("no_water_link_pattern", null) != null);
    }

    /** Before the next test's application asks the server at its start. */
    @After
    public void restore() throws Exception {
        // A test that called Backend.down leaves the proxy on a closed port; this points it back
        // at the stub server.
        Backend.up();
    }

    /**
     * Fields are volatile so that writes from any callback thread are seen by the wait loop on the
     * test thread.
     */
    private static class Result implements DownloadListener {
        volatile String path;
        volatile String failure;
        /**
         * Counts onFailure calls, so a test can check that a failure is reported once and not once
         * per retry.
         */
        volatile int failures;
        volatile int progress;

        @Override
        public void onProgress(int percent) {
            progress = percent;
        }

        @Override
        public void onSuccess(String path) {
            this.path = path;
        }

        @Override
        public void onFailure(String message) {
            failure = message;
            failures++;
        }

        /**
         * Ignored: the tests only look at the final path or failure.
         */
        @Override
        public void onWebSuccess() {
        }

        /**
         * Stops at the first outcome of either kind, failing after 20 s; callers read path or
         * failure themselves to tell which one arrived.
         */
        Result await() throws InterruptedException {
            Backend.waitFor(() -> path != null || failure != null);
            return this;
        }
    }

    /** The saved file is the media whose "vid:" tag is the MD5 of the given name's MD5. */
    private static void assertVideoOf(String name, String path) throws Exception {
        assertNotNull(path);
        assertEquals(VideoHelper.getVideoDir(), new File(path).getParentFile());
        // ISO-8859-1 maps each byte to one char, so the length equals the byte count and binary
        // bytes do not break the search for the tag.
        String data = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.ISO_8859_1);
        // The stub media file is expected to be exactly 8192 bytes.
        assertEquals(8192, data.length());
        assertTrue(data.contains("vid:" + MD5Util.getStringMD5(MD5Util.getStringMD5(name))));
    }

    @Test
    public void scrapeTemplateAndDownloadUseServerPattern() throws Exception {
        String regex = SPManager.getInstance().getString("video_regex_pattern", null);
        // Captures the single-quoted src attribute of a video tag in the fetched page.
        assertEquals("<video[^>]*src='(.*?)'", regex);
        assertEquals(MEDIA + "{{VID}}.mp4", SPManager.getInstance().getString("no_water_link_pattern", null));

        // The share page is fetched through the proxy and scanned with the regex; for /v/2468/ its
        // video src is MEDIA + "2468.mp4".
        assertEquals(MEDIA + "2468.mp4", manager.getVideoLink(regex, "http://share.example/v/2468/"));
        // Text around a link is not a fetchable URL, and a page without /v/<digits> has no
        // matching video tag, so both give null.
        assertNull(manager.getVideoLink(regex, "Look http://share.example/v/1357/ cool"));
        assertNull(manager.getVideoLink(regex, "http://share.example/x/1/"));

        String link = manager.getNoWaterMarkVideoLink(MEDIA + "2468.mp4", null);
        // Under the template MEDIA + "{{VID}}.mp4", the id 2468 becomes MD5("2468"), so the file
        // served carries vid: MD5(MD5("2468")).
        assertEquals(MEDIA + MD5Util.getStringMD5("2468") + ".mp4", link);
        // A URL for which the server yields no id gives null, not a link with an empty id.
        assertNull(manager.getNoWaterMarkVideoLink("http://host-b.example/none", null));

        Result result = new Result();
        // Returns the saved path once the download ends; progress is posted to the main looper, so
        // it is idled before progress is read.
        String path = manager.downloadVideo(link, 0, result);
        assertVideoOf("2468", path);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, result.progress);
        // A media file the server does not have yields null and no path.
        assertNull(manager.downloadVideo("http://host-b.example/none.mp4", 0, result));
    }

    @Test
    public void serverFallbacksAndErrors() throws Exception {
        Result shared = new Result();
        // Shared text can't be fetched as a page: the server's getVideoSrc finds the link inside it.
        manager.download("Look http://share.example/v/1357/ cool", shared);
        assertVideoOf("1357", shared.await().path);

        // Both server lookups answer 404 for a link without /v/<digits>.
        Result unknown = new Result();
        manager.download("http://share.example/x/1/", unknown);
        // A link that neither lookup resolves reaches the listener as the parse_link_failed
        // string.
        assertEquals(TiklotApplication.getInstance().getString(R.string.parse_link_failed), unknown.await().failure);

        Result noFile = new Result();
        // Started at the no-watermark stage with a media URL the server lacks, so the failure
        // comes from the download step and not from parsing.
        new VideoDownloadTask(VideoDownloadTask.LINK_NO_WATERMARK_VIDEO, "http://share.example/v/2468/",
                "http://host-b.example/none.mp4", noFile).execute();
        assertEquals(TiklotApplication.getInstance().getString(R.string.download_video_failed), noFile.await().failure);

        // A network failure of the first server lookup ends the chain with the error itself.
        Backend.down();
        Result offline = new Result();
        manager.requestVideoLink("http://share.example/v/2468/", offline);
        // Only checks that the text is not parse_link_failed: the network error's own message is
        // passed on.
        assertNotEquals(TiklotApplication.getInstance().getString(R.string.parse_link_failed), offline.await().failure);
        assertNull(offline.path);
    }

    @Test
    public void cancelStopsAPendingServerFallback() throws Exception {
        Result cancelled = new Result();
        manager.requestVideoLink("http://share.example/v/1357/", cancelled);
        // Cancelled at once, before the server's answer is handled on the main looper.
        manager.cancel();
        // waitFor cannot be used because no condition ever becomes true; the looper is run for
        // about 2 s and then neither callback may have arrived.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNull(cancelled.path);
        assertNull(cancelled.failure);
    }

    @Test
    public void videoWithoutLengthFailsOnce() throws Exception {
        // Answered without a Content-Length, so each of the retries finds no length.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            // A length of 0 makes HttpServer use chunked encoding, so the answer has no
            // Content-Length header.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[64]);
            exchange.close();
        });
        http.start();
        try {
            Result result = new Result();
            VideoDownloadTask task = new VideoDownloadTask(VideoDownloadTask.LINK_NO_WATERMARK_VIDEO,
                    "http://share.example/v/2468/", "http://127.0.0.1:" + http.getAddress().getPort() + "/v.mp4", result);
            task.execute();
            // Waits for the task to finish rather than for the first failure, so failures from
            // later retries would also be counted; the idle then delivers the callbacks posted at
            // the end.
            Backend.waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
            shadowOf(Looper.getMainLooper()).idle();
            // One failure in all, however many retries ran.
            assertEquals(1, result.failures);
            assertEquals(TiklotApplication.getInstance().getString(R.string.download_video_failed), result.failure);
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void fileThatCannotBeWrittenIsOnlyAFailure() throws Exception {
        // A regular file in the video folder; using it as a directory makes the target
        // "blocker/1.mp4" impossible to create.
        File blocker = new File(VideoHelper.getVideoDir(), "blocker");
        blocker.getParentFile().mkdirs();
        Files.write(blocker.toPath(), new byte[1]);
        // A one-element array so that the anonymous listener can write the outcome.
        String[] outcome = {null};
        DownloadUtil.getInstance().downloadFile(MEDIA + "1.mp4", new File(blocker, "1.mp4").getPath(),
                new com.taldatec.downloader.tiklot.business.download.DownloadListener() {
                    @Override
                    public void onSuccess(String url, File file) {
                        // Appends instead of overwriting: a success after the failure gives
                        // "failure,success", and a success alone gives "null,success", so both
                        // break the check below.
                        outcome[0] += ",success";
                    }

                    @Override
                    public void onProgress(String url, int progress) {
                    }

                    @Override
                    public void onFailure(String url, String msg) {
                        outcome[0] = "failure";
                    }
                });
        Backend.waitFor(() -> outcome[0] != null);
        // The extra pause and idle give a late onSuccess time to arrive before the final check.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("failure", outcome[0]);
    }
}
