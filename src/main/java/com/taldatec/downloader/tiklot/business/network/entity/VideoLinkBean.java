package com.taldatec.downloader.tiklot.business.network.entity;

/**
 * Reply of the server link lookups; errorCode 200 with a non-empty data is the video link.
 */
public class VideoLinkBean {
    /**
     * Gson leaves 0 when the field is absent, which never matches 200.
     */
    private int errorCode;
    private String data;

    public int getErrorCode() {
        return errorCode;
    }

    public String getData() {
        return data;
    }
}
