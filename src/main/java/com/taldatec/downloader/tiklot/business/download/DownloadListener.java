/*
 * Callbacks that report a download's finished file, its failure message, or its percent progress.
 */
package com.taldatec.downloader.tiklot.business.download;

import java.io.File;

public interface DownloadListener {
    void onSuccess(String url, File file);

    void onFailure(String url, String message);

    void onProgress(String url, int percent);
}
