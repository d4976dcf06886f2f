package ad.mobo.common.request;

import ad.mobo.base.bean.AdInfo;
import ad.mobo.base.bean.PullInfos;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds ordered `AdInfo` lists from per-platform ad ids and skips any id that is null or empty.
 * The list order is the default priority, which `AdRequestStrategyManager` may re-sort and whose
 * ids it may replace. The platform names used here must equal those in the strategy config for
 * overrides to match.
 */
public final class AdRequestHelper {
    public static List<AdInfo> getAdInfos(String admobNtv, String fbNtv, String myTargetNtv,
                                          String baiduNative, String moboNative){
        // Native order is admob, facebook, mytarget, baidu, then moboapps last; for example, ("a",
        // "", "m", null, "") gives [admob a, mytarget m].
        List<AdInfo> adInfos = getAdBaseInfos(admobNtv,fbNtv,myTargetNtv,baiduNative);
        addNativeMobo(adInfos,moboNative);
        return adInfos;
    }

    public static List<AdInfo> getAdBaseInfos(String admobNtv,
                                               String fbNtv, String myTargetNtv, String
            baiduNative){
        final List<AdInfo> infos = new ArrayList<>();
        if (!TextUtils.isEmpty(admobNtv)) {
            infos.add(new AdInfo("admob", admobNtv));
        }

        if (!TextUtils.isEmpty(fbNtv)) {
            infos.add(new AdInfo("facebook", fbNtv));
        }

        if (!TextUtils.isEmpty(myTargetNtv)) {
            infos.add(new AdInfo("mytarget", myTargetNtv));
        }

        if (!TextUtils.isEmpty(baiduNative)) {
            infos.add(new AdInfo("baidu", baiduNative));
        }
        return infos;
    }

    public static void addNativeMobo(List<AdInfo> infos, String nativeMob){
        if (!TextUtils.isEmpty(nativeMob)) {
            infos.add(new AdInfo("moboapps", nativeMob));
        }
    }

    public static List<AdInfo> getIconAdInfos(String admobNtv,
                                              String fbNtv, String myTargetNtv, String
            baiduNative, String moboNative) {
        // Icon order puts moboapps first and tags the facebook id as "facebook_banner" instead of
        // "facebook".
        final List<AdInfo> infos = new ArrayList<>();
        if (!TextUtils.isEmpty(moboNative)) {
            infos.add(new AdInfo("moboapps", moboNative));
        }
        if (!TextUtils.isEmpty(admobNtv)) {
            infos.add(new AdInfo("admob", admobNtv));
        }
        if (!TextUtils.isEmpty(fbNtv)) {
            infos.add(new AdInfo("facebook_banner", fbNtv));
        }
        if (!TextUtils.isEmpty(myTargetNtv)) {
            infos.add(new AdInfo("mytarget", myTargetNtv));
        }
        if (!TextUtils.isEmpty(baiduNative)) {
            infos.add(new AdInfo("baidu", baiduNative));
        }
        return infos;
    }

    public static List<AdInfo> getIconAdInfos(String admobNtv,
                                              String fbNtv, String myTargetNtv, String
            baiduNative) {
        // Passing "" means the moboapps entry is skipped.
        return getIconAdInfos(admobNtv, fbNtv, myTargetNtv, baiduNative, "");
    }

    public static List<AdInfo> getAdInfos(String admobNtv,
                                          String fbNtv, String myTargetNtv, String
            baiduNative) {
       return getAdInfos(admobNtv,fbNtv,myTargetNtv,baiduNative,"");
    }


    /**
     * `adType` is stored as the `PullInfos` `adId`, which the strategy manager uses as its lookup
     * key.
     */
    public static PullInfos getPullInfos(String adType, int num, List<AdInfo> adInfos) {
        return new PullInfos.Builder().setNum(num).setAdId(adType).setAdInfos(adInfos).build();
    }

}
