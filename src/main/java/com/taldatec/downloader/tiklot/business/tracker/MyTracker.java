/*
 * Collects event-name strings as constants, grouped for the video page, the settings page, the
 * home page and video errors. All values are lowercase snake case except MYDOWNLOADS_CLICK. The
 * longest, SEV_GET_NOWATERMARK_VIDEO_LINK_FAIL, is 35 characters, so if these are passed to
 * FirebaseTracker.track none is shortened by its 40-character check.
 */
package com.taldatec.downloader.tiklot.business.tracker;

/**
 * Fields declared in an interface are implicitly public, static and final, so each value is a
 * compile-time constant reached as MyTracker.NAME.
 */
public interface MyTracker {

        /***********系统裂变视频页数据埋点************/
        /**
         * 视频页展现
         */
        String VIDEO_SHOW_PAGE_ = "video_show_page_";
        /**
         * Has no doc comment of its own; it sits in the video-page display group and, like the
         * name above it, ends in an underscore.
         */
        String VIDEO_PLAY_ = "video_play_";

        /**
         * 视频下载点击
         */
        String VIDEO_PLAY_CLICK_DOWNLOAD_ = "video_play_click_download_";

        /**
         * 分享
         */
        String VIDEO_PLAY_CLICK_SHARE_ = "video_play_click_share_";

        /**
         * 喜欢
         */
        String VIDEO_PLAY_CLICK_GOOD_ = "video_play_click_good_";

        /**
         * 滑动切换
         */
        String VIDEO_PLAY_SLIDING_UP = "video_play_sliding_up";
        /**
         * Shares the slide-switch doc comment with VIDEO_PLAY_SLIDING_UP, but the two are worded
         * differently (sliding_up and slide_downward), so each must be matched exactly as written.
         */
        String VIDEO_PLAY_SLIDE_DOWNWARD = "video_play_slide_downward";


        /**
         * 点击视频，或者点击暂停的时候
         */
        String VIDEO_CLICK_IMG_ = "video_click_img_";
        /**
         * Differs from VIDEO_CLICK_IMG_ only by the trailing underscore, so the two are separate
         * event names and are easy to swap by mistake.
         */
        String VIDEO_CLICK_IMG = "video_click_img";


        /**
         * 视频播放完成
         */
        String VIDEO_PLAY_OVER_ = "video_play_over_";

        /************设置页面埋点*******************/
        /**设置页点击*/
        String SETTING_CLICK = "setting_click";
        /**help点击*/
        String HELP_CLICK = "help_click";
        /**RateUs点击*/
        String RATEUS_CLICK = "rateus_click";
        /**游戏点击*/
        String GAME_CLICK = "game_click";
        /**rateus 1星点击*/
        String RATEUS_ONESTAR_CLICK = "rateus_onestar_click";
        /**rateus 2星点击*/
        String RATEUS_TWOSTAR_CLICK = "rateus_twostar_click";
        /**rateus 3星点击*/
        String RATEUS_THREESTAR_CLICK = "rateus_threestar_click";
        /**rateus 4星点击*/
        String RATEUS_FOURSTAR_CLICK = "rateus_fourstar_click";
        /**rateus 5星点击*/
        String RATEUS_FIVESTAR_CLICK = "rateus_fivestar_click";

        /************主页页面埋点*******************/
        /**水印视频下载成功*/
        String DOWNLOAD_SUCCESS = "download_success";
        /**水印视频下载超时*/
        String DOWNLOAD_TIMEOUT = "download_timeout";
        /**水印视频下载失败*/
        String DOWNLOAD_FAIL = "download_fail";
        /**帮助页关闭点击*/
        String HELP_CLOSE_CLICK = "help_close_click";
        /**水印视频粘贴点击*/
        String PASTE_CLICK = "paste_click";
        /**水印视频下载按钮点击*/
        String DOWNLOAD_CLICK = "download_click";
        /**输入框点击*/
        String INPUT_CLICK = "input_click";
        /**我的Downloads页点击*/
        String MYDOWNLOADS_CLICK = "Mydownloads_click";


        /***视频相关错误埋点***/
        /**无水印连接get请求失败*/
        String GETWATERMARK_LINK_FAI = "getwatermark_link_fai";
        /**无水印视频下载失败*/
        String DOWNLOAD_NOWATERMARK_VIDEO_FAIL = "download_nowatermark_video_fail";
        /**无水印视频下载成功，但是视频不可播放*/
        String DOWNLOAD_VIDEO_FAIL = "download_video_fail";
        /**车轮页请求视频视频连接错误*/
        String VIDEO_ROADING_FAIL = "video_roading_fail";
        /**服务器对无水印视频链接的get请求失败*/
        String SEV_GET_NOWATERMARK_VIDEO_LINK_FAIL = "sev_get_nowatermark_video_link_fail";
        /**服务器对所有全部视频信息get请求失败*/
        String SEV_GET_VIDEO_LINK_FAIL = "sev_get_video_link_fail";

}
