/*
 * Gson fills both classes from the server JSON by field name, so each field name must match its
 * JSON key or that field stays null or 0.
 */
package com.taldatec.downloader.tiklot.business.network.entity;

/**
 * Reply holding the page scraping regex and the watermark-free link template.
 */
public class VideoPatternBean {
    private int errorCode;
    private DataBean data;

    public int getErrorCode() {
        return errorCode;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String videoReg;
        private String linkPattern;

        public String getVideoReg() {
            return videoReg;
        }

        public String getLinkPattern() {
            return linkPattern;
        }
    }
}
