/*
 * Manages downloads across the process, keyed by URL. Each new URL gets a DownloadTask on a cached
 * thread pool, with a wrapper that relays its events to the main thread. A second call for a URL
 * still in flight starts no task; its listener replaces the earlier one, so only the latest caller
 * hears the remaining events. An existing target file is reported at once without network access.
 * The wrapper drops the URL from the cache on success or failure, so the URL can be fetched again.
 */
package com.taldatec.downloader.tiklot.business.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Description : 基于UrlConnection的Http下载工具类
 */
public class DownloadUtil {
    /**
     * Written on caller threads and cleared on pool threads, hence a concurrent map; entries live
     * from before execute until the task finishes.
     */
    private ConcurrentHashMap<String, DownloadTask> mTaskCache = new ConcurrentHashMap<>();
    /**
     * Bound to the main looper, so every relayed callback runs on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Creates threads on demand, so downloads run in parallel with no fixed limit.
     */
    private ExecutorService mExecutorService = Executors.newCachedThreadPool();

    private DownloadUtil() {
    }

    /**
     * The holder class is initialized on the first call only, so INSTANCE is created lazily and
     * once, by JVM class-initialization rules.
     */
    public static DownloadUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * For a URL already in flight, filePath is ignored; the existing-file branch calls the
     * listener directly on the caller's thread, not through the handler.
     */
    public void downloadFile(String url, String filePath, DownloadListener listener) {
        DownloadTask downloadTask = getCacheTask(url);
        if (downloadTask != null) {
            // The cast holds because each task this class caches is built with a
            // DownloadListenerWrapper.
            DownloadListenerWrapper downloadListenerWrapper = (DownloadListenerWrapper) downloadTask.getDownloadListener();
            downloadListenerWrapper.setInternalListener(listener);
        } else {
            File file = new File(filePath);
            if (file.exists()) {
                listener.onProgress(url, 100);
                listener.onSuccess(url, file);
            } else { // 不存在则请求
                downloadTask = new DownloadTask(url, filePath, new DownloadListenerWrapper(listener));
                // Cached before execute, so a repeated call made while the task is starting finds
                // it instead of starting a second download.
                addCacheTask(url, downloadTask);
                if (mExecutorService != null) {
                    mExecutorService.execute(downloadTask);
                }
            }
        }
    }

    private DownloadTask getCacheTask(String url) {
        if (mTaskCache != null) {
            return mTaskCache.get(url);
        } else {
            return null;
        }
    }

    private void addCacheTask(String url, DownloadTask task) {
        if (mTaskCache != null) {
            mTaskCache.put(url, task);
        }
    }

    /**
     * An inner class so it can reach the singleton's task cache and handler.
     */
    private class DownloadListenerWrapper implements DownloadListener {
        private DownloadListener internalListener;

        DownloadListenerWrapper(DownloadListener listener) {
            internalListener = listener;
        }

        /**
         * Posted lambdas read internalListener when they run, so events already posted but not yet
         * delivered also go to the new listener.
         */
        void setInternalListener(DownloadListener listener) {
            internalListener = listener;
        }

        @Override
        public void onSuccess(final String url, final File file) {
            // Removed before posting, so once the listener hears success a new call for this URL
            // finds the saved file rather than the finished task.
            if (mTaskCache != null) {
                mTaskCache.remove(url);
            }
            if (mHandler != null) {
                mHandler.post(() -> internalListener.onSuccess(url, file));
            }
        }

        @Override
        public void onProgress(final String url, final int progress) {
            if (mHandler != null) {
                // One post per 1 KB chunk read.
                mHandler.post(() -> internalListener.onProgress(url, progress));
            }
        }

        @Override
        public void onFailure(final String url, final String msg) {
            if (mTaskCache != null) {
                mTaskCache.remove(url);
            }
            if (mHandler != null) {
                mHandler.post(() -> internalListener.onFailure(url, msg));
            }
        }
    }

    private static class SingletonHolder {
        private static final DownloadUtil INSTANCE = new DownloadUtil();
    }
}
