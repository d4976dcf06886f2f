/*
 * Names the ad platforms and families as string constants and pairs one platform with one family
 * as a key. equals compares both strings null-safely; hashCode uses the family when present and
 * falls back to the platform only when family is null, which keeps equal keys on equal hashes.
 */
package ad.mobo.base.bean;

import android.text.TextUtils;

/**
 * <pre>
 *     desc   : 只声明广告类和族 可以加入hash  equal 区分广告key
 * </pre>
 */
public class PullKey {

    public static final String ADMOB = "admob";
    public static final String ADMOB_INSTALL = "admob_install";
    public static final String FACEBOOK = "facebook" ;
    public static final String FACEBOOK_BANNER = "facebook_banner" ;
    public static final String MOBOAPPS = "moboapps" ;
    public static final String UNITY = "unity" ;
    public static final String MYTARGET = "mytarget" ;
    public static final String BAIDU = "baidu" ;


    public static final String FAMILY_REWARD = "reward";
    public static final String FAMILY_INTERSTITIAL = "interstitial";
    public static final String FAMILY_NATIVE = "native" ;

    public String platform ;//广告平台标识
    public String family ;//广告族


    public PullKey(String platform, String family) {
        this.platform = platform;
        this.family = family;
    }

    @Override
    public int hashCode() {
        int result = platform != null ? platform.hashCode() : 0 ;
        // a non-null family alone decides the hash
        return family != null ? 31*family.hashCode() : result ;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PullKey)){
            return false ;
        }
        PullKey other = (PullKey) obj ;
        // Two keys whose fields are both null are equal, since TextUtils.equals treats two nulls
        // as equal.
        if (TextUtils.equals(this.platform , other.platform) && TextUtils.equals(this.family , other.family)){
            return true ;
        }
        return false ;
    }
}
