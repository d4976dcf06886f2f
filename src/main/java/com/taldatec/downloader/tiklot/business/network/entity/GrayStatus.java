/*
 * Holds one static boolean flag shared process-wide, false until set.
 */
package com.taldatec.downloader.tiklot.business.network.entity;

public class GrayStatus {
    public static boolean ad_on;
}
