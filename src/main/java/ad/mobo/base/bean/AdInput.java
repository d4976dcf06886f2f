/*
 * Holds the request for one ad slot entry: the activity held weakly, the ad info, the family, a
 * count and a cache flag. Each constructor sets the first three fields and overrides only the
 * optional ones it takes, so num stays 1 and hasCache stays true when they are not passed.
 */
package ad.mobo.base.bean;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * <pre>
 *     desc   : 请求信息
 * </pre>
 */
public class AdInput {
    public int num = 1 ;
    public boolean hasCache = true ;
    public AdInfo info ;
    public String adFamily ;
    /**
     * Weak so a pending request does not keep the activity alive; get() can return null once the
     * activity is gone.
     */
    public WeakReference<Activity> activityRef ;

    public AdInput(WeakReference<Activity> activityRef, AdInfo info, String family) {
        this.activityRef = activityRef ;
        this.info = info;
        this.adFamily = family;
    }

    public AdInput(WeakReference<Activity> activityRef, AdInfo info, String family, int num) {
        this.activityRef = activityRef ;
        this.info = info;
        this.adFamily = family;
        this.num = num ;
    }

    public AdInput(WeakReference<Activity> activityRef, AdInfo info, String family, boolean hasCache) {
        this.activityRef = activityRef ;
        this.info = info;
        this.adFamily = family;
        this.hasCache = hasCache ;
    }

    public AdInput(WeakReference<Activity> activityRef, AdInfo info, String family, int num, boolean hasCache) {
        this.activityRef = activityRef ;
        this.info = info;
        this.adFamily = family;
        this.num = num ;
        this.hasCache = hasCache ;
    }
}
