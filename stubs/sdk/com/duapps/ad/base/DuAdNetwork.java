// Stand-in for the DU ads SDK's entry point (com.duapps.ad.base), which no registry serves. It
// keeps the consent and the configuration it is given; no ad is ever served.
package com.duapps.ad.base;

import android.content.Context;

public final class DuAdNetwork {
    private static boolean consent;
    private static String config;

    private DuAdNetwork() {
    }

    public static void setConsentStatus(Context context, boolean granted) {
        consent = granted;
    }

    public static void init(Context context, String configJson) {
        config = configJson;
    }
}
