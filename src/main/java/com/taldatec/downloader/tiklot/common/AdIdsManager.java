/*
 * Builds ad.mobo ad requests from fixed AdId descriptors, each holding a type, a placement number
 * and string resource ids for the admob and facebook unit ids. requestAds turns an AdId into
 * PullInfos through buildAdPullInfo and passes it, with an optional listener, to a
 * NativeControllAutoView. Unit ids are read through TiklotApplication.getInstance() when the
 * request is built.
 */
package com.taldatec.downloader.tiklot.common;

import ad.mobo.base.bean.AdInfo;
import ad.mobo.base.bean.PullInfos;
import ad.mobo.base.request.AdPull;
import ad.mobo.base.view.AdViewIdsHolder;
import ad.mobo.base.view.NativeControllAutoView;
import ad.mobo.common.request.AdRequestHelper;

import android.app.Activity;

import com.taldatec.downloader.tiklot.R;
import com.taldatec.downloader.tiklot.TiklotApplication;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class AdIdsManager {
    public static final String FB_EMPTY_ID = "YOUR_PLACEMENT_ID";

    /**
     * The arguments are type, number, facebook resource and admob resource, in that order, which
     * is the reverse of the order in which getAdInfos later receives the two ids.
     */
    public static final AdId nativeHome= new AdId(Type.NATIVE, "1001", R.string.fb_native_home,R.string.gms_native_home);
    public static final AdId nativeSetting = new AdId(Type.NATIVE,"1002",R.string.fb_native_setting,R.string.gms_native_setting);
    public static final AdId insertDownload = new AdId(Type.INTERSTITIAL, "1003", R.string.fb_insert_download,R.string.gms_insert_download);


    public static void requestAds(Activity activity, NativeControllAutoView autoView, AdId adId) {
        requestAds(activity, autoView, adId, null);
    }

    public static void requestAds(Activity activity, NativeControllAutoView autoView, AdId adId, AdPull.NativeListener nativeListener) {
        // A null view makes the call a silent no-op, and no pull info is built.
        if (autoView == null) {
            return;
        }
        PullInfos pullInfos = buildAdPullInfo(adId);
        autoView.requestAds(activity, pullInfos, nativeListener);
    }

    public static PullInfos buildAdPullInfo(AdId id) {
        // Passes the admob and facebook unit ids, two empty strings and moboapps, which is the
        // placement number for NATIVE ids and empty otherwise, so nativeHome sends "1001" while
        // insertDownload sends an empty string.
        List<AdInfo> adInfoList = AdRequestHelper.getAdInfos(id.getAdmob(), id.getFacebook(), "", "", id.moboapps);
        return AdRequestHelper.getPullInfos(id.getNumber(), 1, adInfoList);
    }

    public static AdViewIdsHolder buildIdsHolder() {
        AdViewIdsHolder holder = new AdViewIdsHolder();
        holder.setIconId(R.id.iv_icon);
        holder.setChoiceId(R.id.ic_choice);
        holder.setTitleId(R.id.tv_title);
        holder.setContentId(R.id.ad_media);
        holder.setDescriptionId(R.id.tv_content);
        holder.setCtaId(R.id.tv_action);
        return holder;
    }


    public static class AdId {
        private String type,
                number,
                moboapps;
        private int admob,
                facebook;

        private AdId(@Type String type, String number, int admob) {
            this(type, number, -1, admob);
        }

        private AdId(@Type String type, String number, int facebook, int admob) {
            this.type = type;
            this.number = number;
            this.admob = admob;
            this.facebook = facebook;
            if (Type.NATIVE.equals(type)) {
                this.moboapps = number;
            } else {
                this.moboapps = "";
            }
        }

        public String getNumber() {
            return number;
        }

        public String getAdmob() {
            return TiklotApplication.getInstance().getString(admob);
        }

        public String getFacebook() {
            return TiklotApplication.getInstance().getString(facebook);
        }
    }

    /**
     * SOURCE retention keeps the annotation out of class files; it only marks String parameters
     * that should hold one of these four values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        String NATIVE = "NATIVE";
        String INTERSTITIAL = "INTERSTITIAL";
        String REWARD = "REWARD";
        String BANNER = "BANNER";
    }
}
