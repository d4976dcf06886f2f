package com.taldatec.downloader.tiklot.business.network.entity;

import java.util.List;

/**
 * Reply of the gray switch request: one tag with its on/off status per switch.
 */
public class GrayItem {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String tag;
        /**
         * Gson leaves this false when a switch omits it, so a missing status reads as off.
         */
        private boolean status;

        public String getTag() {
            return tag;
        }

        public boolean isStatus() {
            return status;
        }
    }
}
