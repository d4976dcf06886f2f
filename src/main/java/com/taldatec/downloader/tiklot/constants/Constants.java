/*
 * Shared keys and numbers: intent extra keys, local broadcast action names with their extras,
 * request codes, and the paging size.
 */
package com.taldatec.downloader.tiklot.constants;

public class Constants {

  public static final String WALLPAPER_MEDIA_PATH_PREVIEW = "wallpaper_media_path_preview";
  public static final String WALLPAPER_MEDIA_PATH_APPLIED = "wallpaper_media_path_applied";
  public static final String WALLPAPER = "wallpaper";
  /**
   * The pager screen uses this value both as its storage permission request code and as the result
   * code it sets on back.
   */
  public static final int REQUEST_START_PREVIEW_CODE = 8;
  public static final int REQUEST_START_SET_WALLPAPER_CODE = 9;
  /**
   * Also the look-ahead threshold: the pager loads the next page once fewer than this many items
   * remain past the current one.
   */
  public static final int PAGE_SIZE = 50;
  public static final String VIDEO_ITEM_PLAY_LIST_LIKE_POSITION =
      "video_item_play_list_like_position";
  public static final String VIDEO_ITEM_PLAY_LIST_LIKE_BOOLEAN =
      "video_item_play_list_like_boolean";
  public static final String VIDEO_ITEM_PLAY_LIST_LIKE_BROADCAST =
      "video_item_play_list_like_broadcast";
  public static final String DOWNLOAD_VIDEO_NOTIFICATION = "download_video_notification";
}
