/*
 * Callbacks for download progress as a percent, the saved path, an error message, or web success.
 */
package com.taldatec.downloader.tiklot.business;

public interface DownloadListener {
    void onProgress(int percent); //回调下载进度

    void onSuccess(String path); //回调下载成功

    void onFailure(String message); //下载错误的回调

    void onWebSuccess();
}
