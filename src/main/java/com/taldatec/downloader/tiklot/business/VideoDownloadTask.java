/*
 * Runs the blocking stages of one download on a background thread, starting at the stage its link
 * type names: LINK_WEB parses the page, LINK_VIDEO builds the download link from a video link, and
 * LINK_NO_WATERMARK_VIDEO downloads at once. doInBackground keeps each stage's output in
 * mVideoLink for the next stage and returns a result code. onPostExecute, on the main thread, maps
 * that code to a server fallback or to handleDownloadResult.
 */
package com.taldatec.downloader.tiklot.business;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.taldatec.downloader.tiklot.common.SPManager;

public class VideoDownloadTask extends AsyncTask<Void, Void, Integer> {

    /**
     * Uses VideoDownloadManager's name, so this task's logs share that tag.
     */
    private static final String TAG = VideoDownloadManager.class.getSimpleName();

    /**
     * The two request codes name the server fallback onPostExecute starts; 200 means a download
     * was attempted, whether or not it produced a file.
     */
    private static final int RESULT_REQUEST_VIDEO_LINK = 201;
    private static final int RESULT_REQUEST_NO_WATERMARK_VIDEO_LINK = 202;
    private static final int RESULT_DOWNLOAD_FINISH = 200;

    public static final int LINK_WEB = 100;
    public static final int LINK_VIDEO = 101;
    public static final int LINK_NO_WATERMARK_VIDEO = 102;

    private int mLinkType;

    private String mWebUrl;
    private String mVideoLink;

    private DownloadListener mListener;

    private String mFilePath;

    public VideoDownloadTask(int linkType, String webUrl, String videoLink, DownloadListener listener) {
        mLinkType = linkType;
        mWebUrl = webUrl;
        mVideoLink = videoLink;
        mListener = listener;
        mFilePath = "";
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        long parseVideoLinkTime = 0;
        long parseNoWaterMarkLinkTime = 0;
        long downloadTime = 0;
        if (mLinkType == LINK_WEB) {
            String videoRegEx = SPManager.getInstance().getString("video_regex_pattern", "<video[^>]*src=['\"](.*?)['\"]");
            long requestVideoLinkStartTime = System.currentTimeMillis();
            mVideoLink = VideoDownloadManager.getInstance().getVideoLink(videoRegEx, mWebUrl);
            if (TextUtils.isEmpty(mVideoLink)) {
                return RESULT_REQUEST_VIDEO_LINK;
            }
            Log.d(TAG, "videoLink:" + mVideoLink);
            // Integer division gives whole seconds, so a 1999 ms stage logs 1s.
            parseVideoLinkTime = (System.currentTimeMillis() - requestVideoLinkStartTime) / 1000;
            Log.d(TAG, "parse link success, time:" + parseVideoLinkTime + "s");
        }
        if (mLinkType == LINK_WEB || mLinkType == LINK_VIDEO) {
            long requestNoWaterMarkVideoLinkStartTime = System.currentTimeMillis();
            mVideoLink = VideoDownloadManager.getInstance().getNoWaterMarkVideoLink(mVideoLink, mListener);
            if (TextUtils.isEmpty(mVideoLink)) {
                return RESULT_REQUEST_NO_WATERMARK_VIDEO_LINK;
            }
            Log.d(TAG, "noWaterMarkVideoLink:" + mVideoLink);
            parseNoWaterMarkLinkTime = (System.currentTimeMillis() - requestNoWaterMarkVideoLinkStartTime) / 1000;
            Log.d(TAG, "download watermark video success, time:" + parseNoWaterMarkLinkTime + "s");
        }
        // Called directly on the worker thread, unlike the manager's callbacks, which are posted
        // to the main thread.
        if (mListener != null) {
            mListener.onWebSuccess();
        }
        long downloadStartTime = System.currentTimeMillis();
        // A failed download still returns RESULT_DOWNLOAD_FINISH; the null or empty path in
        // mFilePath carries the failure to handleDownloadResult.
        mFilePath = VideoDownloadManager.getInstance().downloadVideo(mVideoLink, 0, mListener);
        downloadTime = (System.currentTimeMillis() - downloadStartTime) / 1000;
        Log.d(TAG, "download no watermark video " + (TextUtils.isEmpty(mFilePath) ? "failed" : "success") + ", time:" + downloadTime + "s");
        Log.d(TAG, "total time:" + (parseVideoLinkTime + parseNoWaterMarkLinkTime + downloadTime) + "s");
        return RESULT_DOWNLOAD_FINISH;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (RESULT_REQUEST_VIDEO_LINK == result) {
            VideoDownloadManager.getInstance().requestVideoLink(mWebUrl, mListener);
        } else if (RESULT_REQUEST_NO_WATERMARK_VIDEO_LINK == result) {
            VideoDownloadManager.getInstance().requestNoWaterMarkVideoLink(mWebUrl, mListener);
        } else if (RESULT_DOWNLOAD_FINISH == result) {
            VideoDownloadManager.getInstance().handleDownloadResult(mListener, mFilePath);
        }
    }
}
