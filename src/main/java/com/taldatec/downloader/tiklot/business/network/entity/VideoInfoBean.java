/*
 * Holds one saved video. Values are set only by the constructor and read through getters. Gson
 * stores it by field name when SPManager saves the scan result, so renaming a field loses that
 * value from stored lists.
 */
package com.taldatec.downloader.tiklot.business.network.entity;

/**
 * A downloaded video file: title is the file name without extension, duration in seconds, size
 * in megabytes.
 */
public class VideoInfoBean {
    private String title;
    private String videoPath;
    private String thumbnailsPath;
    private int duration;
    /**
     * A double keeps fractions of a megabyte; for example, 1572864 bytes gives 1.5.
     */
    private double size;

    public VideoInfoBean(String title, String videoPath, String thumbnailsPath, int duration, double size) {
        this.title = title;
        this.videoPath = videoPath;
        this.thumbnailsPath = thumbnailsPath;
        this.duration = duration;
        this.size = size;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getThumbnailsPath() {
        return thumbnailsPath;
    }

    public int getDuration() {
        return duration;
    }

    public double getSize() {
        return size;
    }
}
