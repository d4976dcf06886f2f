/*
 * Process-wide registry that maps a family and platform pair to an IInnerPull class and builds a
 * new instance per request. addPullClss must run before create, and create picks a registered key
 * by family and platform, then calls that class's no-argument constructor, logging and returning
 * null if construction fails.
 */
package ad.mobo.base.factory;

import ad.mobo.base.bean.PullKey;
import ad.mobo.base.interfaces.IInnerPull;

import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.Log;

import java.util.HashMap;

public class PullFactory {

    private PullFactory() {

    }

    private static final PullFactory ourInstance = new PullFactory();

    /**
     * Stays null until the first addPullClss call with a non-null key, which is how create tells
     * that nothing was registered at all.
     */
    HashMap<PullKey, Class<? extends IInnerPull>> pullClss;

    public static PullFactory getInstance() {
        return ourInstance;
    }

    public void addPullClss(PullKey key, Class<? extends IInnerPull> pull) {
        if (key == null) {
            return;
        }
        if (this.pullClss == null) {
            pullClss = new HashMap<>();
        }

        // Duplicates are judged by family and platform text, so the first class registered for a
        // pair is kept and later ones are dropped.
        for (PullKey pullKey : this.pullClss.keySet()) {
            if (TextUtils.equals(key.family, pullKey.family) && TextUtils.equals(key.platform, pullKey.platform)) {
                Log.e("ad-request", "add repeat ad pull!");
                return;
            }
        }

        pullClss.put(key, pull);
    }

    private static final String TAG = "PullFactory";

    public IInnerPull create(String family, String type) {
        if (pullClss == null) {
            throw new AndroidRuntimeException("not init pull clz!");
        }

        if (type == null || family == null) {
            return null;
        }
        PullKey key = null;
        for (PullKey pullKey : pullClss.keySet()) {
            // Family must match exactly but platform only as a substring, so a type of
            // "abc_native" matches a key whose platform is "abc"; when several keys match, HashMap
            // iteration order decides.
            if (family.equals(pullKey.family) && type.contains(pullKey.platform)) {
                key = pullKey;
                break;
            }
        }
        if (key == null) {
            throw new AndroidRuntimeException("no ad loader! type =" + type + ", family =" + family);
        }
        Class<? extends IInnerPull> pullClass = pullClss.get(key);
        try {
            return pullClass.newInstance();
        } catch (IllegalAccessException e) {
            Log.e(TAG, "has no pull type =" + type + ", family =" + family);
        } catch (InstantiationException e) {
            Log.e(TAG, "has no pull type =" + type + ", family =" + family);
        }
        return null;
    }
}
