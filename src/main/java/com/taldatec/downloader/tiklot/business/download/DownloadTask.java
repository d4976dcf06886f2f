/*
 * Downloads one URL with an HTTP GET into a file path, on whatever thread runs the task, and
 * reports to its listener. run opens the connection and accepts only a 200 response with a
 * positive content length. saveFile then streams the body to disk while reporting progress.
 * disconnectURLConnection closes the stream and the connection on every path.
 */
package com.taldatec.downloader.tiklot.business.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask implements Runnable {
    /**
     * Used for both the connect and the read timeouts; the read timeout limits each blocking read,
     * not the whole transfer.
     */
    private static final int DEFAULT_TIMEOUT = 15 * 1000;
    private String mUrl;
    private String mFilePath;
    private DownloadListener mListener;

    /**
     * Package-private, so tasks are built from within this package, as DownloadUtil does.
     */
    DownloadTask(String url, String filePath, DownloadListener listener) {
        this.mUrl = url;
        this.mFilePath = filePath;
        this.mListener = listener;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(mUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(DEFAULT_TIMEOUT);
            conn.setReadTimeout(DEFAULT_TIMEOUT);
            conn.connect();
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // getContentLength returns -1 when the length is unknown, for example with chunked
                // transfer, so such responses are reported as failures rather than streamed.
                int length = conn.getContentLength();
                if (length <= 0) {
                    mListener.onFailure(mUrl, "InputStream is Empty");
                } else {
                    InputStream is = conn.getInputStream();
                    // A failed save throws, so the catch below reports it and onSuccess is skipped.
                    File file = saveFile(is, length, mFilePath);
                    mListener.onSuccess(mUrl, file);
                }
            } else {
                mListener.onFailure(mUrl, "ResponseCode not 200");
            }
        } catch (Exception e) {
            e.printStackTrace();
            mListener.onFailure(mUrl, e.getMessage());
        } finally {
            disconnectURLConnection(conn);
        }
    }

    /**
     * Creates any missing parent directories, then copies the stream in 1 KB chunks and reports a
     * percentage after each chunk, so a 2048-byte body gives the calls 50 and 100.
     */
    private File saveFile(InputStream is, int length, String filePath) throws IOException {
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }

        FileOutputStream os = null;
        try {
            os = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int len;
            long total = 0;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
                total += len;
                // total is a long, so total * 100 cannot overflow int for large files; for
                // example, 1024 * 100 / 2048 = 50.
                int percent = (int) (total * 100 / length);
                mListener.onProgress(mUrl, percent);
            }
            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // A partly written file is deleted on error so a later call does not take it for a
            // finished download; run reports the failure.
            file.delete();
            throw e;
        } finally {
            // Closing in finally releases the file handle whether the copy succeeded or threw; a
            // close error is only printed.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * Runs from run's finally on every path; an IOException from getting or closing the stream is
     * printed, and disconnect still runs.
     */
    private void disconnectURLConnection(HttpURLConnection conn) {
        if (conn != null) {
            try {
                conn.getInputStream().close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            conn.disconnect();
        }
    }

    /**
     * Lets DownloadUtil reach the wrapper listener of a running task so that it can swap the
     * wrapper's target.
     */
    DownloadListener getDownloadListener() {
        return mListener;
    }
}
