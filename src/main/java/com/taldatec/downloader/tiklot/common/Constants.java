/*
 * Pairs two key strings with defaults: a regex whose first group captures a video tag's quoted src
 * value, and a URL template holding a {{VID}} placeholder.
 */
package com.taldatec.downloader.tiklot.common;

/**
 * 常量类
 */
public class Constants {
    /**
     * 正则表达式--视频链接正则表达式
     */
    public static final String VIDEO_REGEX_PATTERN = "video_regex_pattern";
    public static final String VIDEO_REGEX_PATTERN_DEFAULT = "<video[^>]*src=['\"](.*?)['\"]";

    public static final String NO_WATER_LINK_PATTERN = "no_water_link_pattern";
    public static final String NO_WATER_LINK_PATTERN_DEFAULT = "https://api16.tiktokv.com/aweme/v1/playwm/?video_id={{VID}}";
}
