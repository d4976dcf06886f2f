/*
 * Process-wide store of runtime configuration values: integers by key and true-only flags. Readers
 * such as PullCache, NativeResponseCache and ValidManager pass a key and a default, and get the
 * default until a value has been added.
 */
package ad.mobo.base.manager;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;

public class GrayManager {

    /**
     * 控制本地返回广告的存活时间，单位为分钟，默认为60分钟
     */
    public static final int ALIVE_TIME_DEF = 60;
    /**
     * An alive time of 1 or less turns off ValidManager's timed release and lets
     * PullCache.getValidPull remove on use.
     */
    public static final String AD_ALIVE_TIME = "adAliveTime";

    /**
     * 控制原生广告的存活时间，单位为分钟，默认为0分钟
     */
    public static final int NATIVE_ADLIVE_DEF = 0;
    /**
     * Same rule for native responses: the default 0 means no timed release, and
     * NativeResponseCache.get may remove on use.
     */
    public static final String AD_NATIVE_ALIVE = "adNativeAlive";

    /**
     * 广告的超时时间控制
     */
    public static final int DEF_OVERTIMES = 3000;
    public static final String AD_PULL_OVERTIMES = "adPullOvertimes";

    private GrayManager() {

    }

    private HashMap<String, Integer> intGrays;
    private HashSet<String> boolGrays;

    private static final GrayManager ourInstance = new GrayManager();

    public static GrayManager getInstance() {
        return ourInstance;
    }

    public GrayManager addIntGray(String key, int value) {
        if (TextUtils.isEmpty(key)) {
            return this;
        }
        Log.d("ad-request", "key=" + key + ",value =" + value);
        if (intGrays == null) {
            intGrays = new HashMap<>();
        }

        intGrays.put(key, value);
        return this;
    }


    /**
     * Flags can only be switched on; no method here clears one.
     */
    public GrayManager addTrueGray(String key) {
        if (TextUtils.isEmpty(key)) {
            return this;
        }
        Log.d("ad-request", "key " + key + " is true");
        if (boolGrays == null) {
            boolGrays = new HashSet<>();
        }

        boolGrays.add(key);
        return this;
    }


    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int def) {
        return (intGrays != null) && (intGrays.containsKey(key)) ? intGrays.get(key) : def;
    }


    public boolean getBool(String key) {
        return getBool(key, false);
    }

    public boolean getBool(String key, boolean def) {
        // A key that was added yields true regardless of def, so getBool(key, true) is always
        // true.
        return boolGrays != null && boolGrays.contains(key) ? true : def;
    }

}
