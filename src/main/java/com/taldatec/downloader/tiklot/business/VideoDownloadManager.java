/*
 * Resolves a page URL to a downloaded video file, with a background task doing the blocking HTTP
 * stages and Retrofit server requests as fallbacks. download starts a VideoDownloadTask at the
 * page stage; when a local stage yields no link, the task's onPostExecute calls requestVideoLink
 * or requestNoWaterMarkVideoLink, and a successful response there starts a new task at a later
 * stage. Results reach the DownloadListener through handleSuccess, handleFailure and
 * updateProgress, posted to the main looper. The one shared instance holds only the latest task
 * and the latest pending call, which cancel stops.
 */
package com.taldatec.downloader.tiklot.business;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.taldatec.downloader.tiklot.R;
import com.taldatec.downloader.tiklot.TiklotApplication;
import com.taldatec.downloader.tiklot.business.network.CommonCallback;
import com.taldatec.downloader.tiklot.business.network.RetrofitNetwork;
import com.taldatec.downloader.tiklot.business.network.entity.VideoLinkBean;
import com.taldatec.downloader.tiklot.business.network.entity.VideoPatternBean;
import com.taldatec.downloader.tiklot.business.tracker.FirebaseTracker;
import com.taldatec.downloader.tiklot.common.SPManager;
import com.taldatec.downloader.tiklot.common.SystemUtils;
import com.taldatec.downloader.tiklot.common.VideoHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.internal.Util;
import retrofit2.Call;

public class VideoDownloadManager {

    private static final String TAG = VideoDownloadManager.class.getSimpleName();

    /**
     * Bound to the main looper, so a callback posted here runs on the UI thread whichever thread
     * reports it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Only the most recent task is kept; each download call or successful server response replaces
     * it, so cancel reaches only the latest one.
     */
    private VideoDownloadTask mVideoDownloadTask;

    /**
     * The pending server fallback request, cancelled with the task.
     */
    private Call<VideoLinkBean> mVideoLinkCall;

    private VideoDownloadManager() {
    }

    public static VideoDownloadManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The nested holder creates the instance on the first getInstance call, and JVM class
     * initialization makes that creation happen once even with concurrent callers.
     */
    private static class SingletonHolder {

        private static final VideoDownloadManager INSTANCE = new VideoDownloadManager();
    }

    /**
     * Stores each non-empty value from the server in SPManager, where VideoDownloadTask and
     * getNoWaterMarkVideoLink read them with built-in defaults; a failure or a non-200 error code
     * leaves the stored values as they were.
     */
    public void getVideoRegexPattern() {
        Call<VideoPatternBean> call = RetrofitNetwork.INSTANCE.getService().getVideoRegexPattern();
        call.enqueue(new CommonCallback<VideoPatternBean>() {

            @Override
            public void onResponse(VideoPatternBean patternBean) {
                Log.d(TAG, patternBean.toString());
                if (patternBean.getErrorCode() == 200 && patternBean.getData() != null) {
                    if (!TextUtils.isEmpty(patternBean.getData().getVideoReg())) {
                        SPManager.getInstance().setString("video_regex_pattern", patternBean.getData().getVideoReg());
                    }
                    if (!TextUtils.isEmpty(patternBean.getData().getLinkPattern())) {
                        SPManager.getInstance().setString("no_water_link_pattern", patternBean.getData().getLinkPattern());
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, boolean isServerError) {
                Log.d(TAG, error.toString());
            }
        });
    }

    /**
     * The page URL is passed as both webUrl and videoLink because the page stage replaces
     * videoLink with the link it parses.
     */
    public void download(String url, DownloadListener listener) {
        mVideoDownloadTask = new VideoDownloadTask(VideoDownloadTask.LINK_WEB, url, url, listener);
        mVideoDownloadTask.execute();
    }

    /**
     * Asks the server for the video link when the page could not be parsed locally, and on success
     * starts a task that skips the page stage. An empty or non-200 answer moves on to
     * requestNoWaterMarkVideoLink, while a transport failure ends the chain with the listener's
     * onFailure.
     */
    public void requestVideoLink(final String webUrl, final DownloadListener listener) {
        Call<VideoLinkBean> call = RetrofitNetwork.INSTANCE.getService().getVideoLink(webUrl);
        // Kept so cancel can stop this request before its response starts another task.
        mVideoLinkCall = call;
        call.enqueue(new CommonCallback<VideoLinkBean>() {

            @Override
            public void onResponse(VideoLinkBean linkBean) {
                Log.d(TAG, linkBean.toString());
                String videoLink = linkBean.getData();
                if (linkBean.getErrorCode() == 200 && !TextUtils.isEmpty(videoLink)) {
                    Log.d(TAG, "videoLink:" + videoLink);
                    mVideoDownloadTask = new VideoDownloadTask(VideoDownloadTask.LINK_VIDEO, webUrl, videoLink, listener);
                    mVideoDownloadTask.execute();
                } else {
                    requestNoWaterMarkVideoLink(webUrl, listener);
                    FirebaseTracker.getInstance().track("sev_get_video_link_fail");
                }
            }

            @Override
            public void onFailure(Throwable error, boolean isServerError) {
                Log.d(TAG, error.toString());
                handleFailure(listener, error.getMessage());
                Log.d(TAG, "getVideoLink>>>" + error.getMessage());
                FirebaseTracker.getInstance().track("sev_get_video_link_fail");
            }
        });
    }

    /**
     * Asks the server for the final download link and on success starts a task that goes straight
     * to downloading; an empty or non-200 answer ends the chain with the parse_link_failed string.
     */
    public void requestNoWaterMarkVideoLink(String webUrl, DownloadListener listener) {
        Call<VideoLinkBean> call = RetrofitNetwork.INSTANCE.getService().getNoWaterMarkVideoLink(webUrl);
        mVideoLinkCall = call;
        call.enqueue(new CommonCallback<VideoLinkBean>() {

            @Override
            public void onFailure(Throwable error, boolean isServerError) {
                Log.d(TAG, error.toString());
                handleFailure(listener, error.getMessage());
                Log.d(TAG, "getNoWaterMarkVideoLink>>>" + error.getMessage());
                FirebaseTracker.getInstance().track("sev_get_nowatermark_video_link_fail");
            }

            @Override
            public void onResponse(VideoLinkBean linkBean) {
                Log.d(TAG, linkBean.toString());
                String noWaterMarkVideoLink = linkBean.getData();
                if (linkBean.getErrorCode() == 200 && !TextUtils.isEmpty(noWaterMarkVideoLink)) {
                    Log.d(TAG, "noWaterMarkVideoLink:" + noWaterMarkVideoLink);
                    mVideoDownloadTask = new VideoDownloadTask(VideoDownloadTask.LINK_NO_WATERMARK_VIDEO, webUrl, noWaterMarkVideoLink, listener);
                    mVideoDownloadTask.execute();
                } else {
                    String message = TiklotApplication.getInstance().getString(R.string.parse_link_failed);
                    handleFailure(listener, message);
                    FirebaseTracker.getInstance().track("sev_get_nowatermark_video_link_fail");
                    Log.d(TAG, "getNoWaterMarkVideoLink>>>" + message);
                }
            }
        });
    }

    /**
     * Called on the main thread from onPostExecute. An empty or null path, which downloadVideo
     * returns for any failure, becomes the download_video_failed message; a real path goes to
     * SystemUtils.refreshMedia before the listener.
     */
    public void handleDownloadResult(DownloadListener listener, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            String message = TiklotApplication.getInstance().getString(R.string.download_video_failed);
            handleFailure(listener, message);
            Log.d(TAG, message);
        } else {
            SystemUtils.refreshMedia(filePath);
            handleSuccess(listener, filePath);
            Log.d(TAG, filePath);
        }
    }

    /**
     * A null listener drops the result without any report.
     */
    private void handleSuccess(final DownloadListener listener, final String filePath) {
        if (listener != null) {
            if (mHandler != null) {
                mHandler.post(() -> listener.onSuccess(filePath));
            } else {
                listener.onSuccess(filePath);
            }
        }
    }

    private void handleFailure(final DownloadListener listener, final String message) {
        if (listener != null) {
            if (mHandler != null) {
                mHandler.post(() -> listener.onFailure(message));
            } else {
                listener.onFailure(message);
            }
        }
    }


    /**
     * Runs on the task's worker thread. readLine strips line breaks, so the regex sees the whole
     * body as one line joined without separators, and the result is capture group 1 of the first
     * match. A non-200 status, no match, or a pattern without a group (group(1) then throws) all
     * give null, which sends the task to the server fallback.
     */
    public String getVideoLink(String videoRegEx, String webUrl) {
        String videoLink = null;
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = buildHttpURLConnection(webUrl);
            urlConnection.connect();

            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = urlConnection.getInputStream();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream, Util.UTF_8);
                BufferedReader reader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String str;
                while ((str = reader.readLine()) != null) {
                    stringBuilder.append(str);
                }
                Pattern pattern = Pattern.compile(videoRegEx);
                Matcher matcher = pattern.matcher(stringBuilder.toString());
                if (matcher.find()) {
                    videoLink = matcher.group(1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseTracker.getInstance().track("getwatermark_link_fai");
        } finally {
            disconnectURLConnection(urlConnection);
        }
        return videoLink;
    }

    /**
     * Builds the download link from the video link's body; a non-200 status or any exception also
     * gives null. String.replace swaps every {{VID}} in the pattern, so a stored pattern without
     * that token yields the same link for every video.
     */
    public String getNoWaterMarkVideoLink(String videoLink, DownloadListener listener) {
        String noWaterMarkVideoLink = null;
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = buildHttpURLConnection(videoLink);
            urlConnection.connect();

            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = urlConnection.getInputStream();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream, Util.UTF_8);
                BufferedReader reader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String str;
                while ((str = reader.readLine()) != null) {
                    stringBuilder.append(str);
                }
                String source = stringBuilder.toString();
                // the video id is the 32 characters following "vid:"
                int startIndex = source.indexOf("vid:");
                // A page without "vid:" gives null. One too short after it throws, and the catch
                // below returns null.
                if (startIndex < 0) {
                    return null;
                }
                String vid = source.substring(startIndex + 4, startIndex + 4 + 32);
                String linkPattern = SPManager.getInstance().getString("no_water_link_pattern", "https://api16.tiktokv.com/aweme/v1/playwm/?video_id={{VID}}");
                noWaterMarkVideoLink = linkPattern.replace("{{VID}}", vid);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseTracker.getInstance().track("download_video_fail");
        } finally {
            disconnectURLConnection(urlConnection);
        }
        return noWaterMarkVideoLink;
    }

    /**
     * Returns the saved file's path, or null for any failure, including a status other than 200 or
     * 302. A 302 is followed by a recursive call on the Location header that passes retryCount on
     * unchanged. HttpURLConnection by default follows same-protocol redirects itself, so this
     * branch mostly sees redirects it declines, such as between HTTP and HTTPS.
     */
    public String downloadVideo(String noWaterMarkVideoLink, int retryCount, DownloadListener listener) {
        String filePath = null;
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = buildHttpURLConnection(noWaterMarkVideoLink);
            urlConnection.connect();
            int responseCode = urlConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                String location = urlConnection.getHeaderField("Location");
                // 关闭之前的连接
                urlConnection.disconnect();
                // 重定向地址重新请求
                return downloadVideo(location, retryCount, listener);
            } else if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = urlConnection.getInputStream();
                int contentLength = urlConnection.getContentLength();
                // getContentLength gives -1 when the header is absent. The count is shared across
                // calls: retries 1 to 5 each wait 200 ms, and a sixth response without a length
                // returns null.
                if (contentLength <= 0 && retryCount < 5) {
                    Thread.sleep(200);
                    Log.d(TAG, "ContentLength==0, retry " + (++retryCount) + " times...");
                    return downloadVideo(noWaterMarkVideoLink, retryCount, listener);
                } else if (contentLength <= 0) {
                    // handleDownloadResult reports the failure for the null path, on the main thread.
                    return null;
                }
                // The file is named from the current time; the length is used only for progress,
                // and the copy runs until the stream ends.
                filePath = writeFile(VideoHelper.getVideoFilePath(String.valueOf(System.currentTimeMillis())), inputStream, contentLength, listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseTracker.getInstance().track("download_nowatermark_video_fail");
        } finally {
            disconnectURLConnection(urlConnection);
        }
        return filePath;
    }

    /**
     * Every stage's GET is built here with a desktop browser user-agent.
     */
    private HttpURLConnection buildHttpURLConnection(String url) throws IOException {
        URL requestUrl = new URL(url);
        HttpURLConnection urlConnection = (HttpURLConnection) requestUrl.openConnection();
        urlConnection.setRequestMethod("GET");
        urlConnection.setRequestProperty("user-agent", "Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/81.0.4044.122 Safari/537.36");
        return urlConnection;
    }

    /**
     * getInputStream throws for an error status or a closed connection; that IOException is only
     * logged, so disconnect still runs.
     */
    private void disconnectURLConnection(HttpURLConnection urlConnection) {
        if (urlConnection != null) {
            try {
                urlConnection.getInputStream().close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            urlConnection.disconnect();
        }
    }

    /**
     * Copies in 1 KB chunks with a progress report after each. try-with-resources closes the file
     * even when a read throws, and the exception goes up to downloadVideo, which returns null.
     */
    private String writeFile(String filePath, InputStream inputStream, int contentLength, DownloadListener listener) throws NullPointerException, IOException {
        File file = new File(filePath);
        File parentFile = file.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }

        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            byte[] b = new byte[1024];
            int len = 0;
            long total = 0;
            while ((len = inputStream.read(b)) != -1) {
                outputStream.write(b, 0, len);
                total += len;
                updateProgress(total, contentLength, listener);
            }
            outputStream.flush();
        }
        return filePath;
    }

    /**
     * contentLength is positive here because downloadVideo returns before writing otherwise, so
     * there is no division by zero. total is a long, so total * 100 does not overflow for large
     * files; 512000 of 1024000 bytes gives 50.
     */
    private void updateProgress(long total, int contentLength, DownloadListener listener) {
        if (listener != null) {
            int progress = (int) ((total * 100) / contentLength);
            if (mHandler != null) {
                mHandler.post(() -> listener.onProgress(progress));
            } else {
                listener.onProgress(progress);
            }
        }
    }

    /**
     * Interrupts the running background work. Blocking reads may end with an exception, which the
     * stage methods turn into a null result. A pending server fallback is cancelled too, so it
     * starts no task.
     */
    public void cancel() {
        if (mVideoDownloadTask != null) {
            // With true the worker thread is interrupted, and AsyncTask then calls onCancelled
            // instead of onPostExecute, so a cancelled task neither starts a fallback nor reports
            // a result.
            mVideoDownloadTask.cancel(true);
        }
        if (mVideoLinkCall != null) {
            mVideoLinkCall.cancel();
        }
    }
}
