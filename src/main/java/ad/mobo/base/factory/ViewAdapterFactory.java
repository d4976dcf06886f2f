/*
 * Registry of view adapters and result adapters keyed by a platform tag, handing out copies of one
 * cached prototype per tag. The add methods record a class, and the first lookup of a tag builds
 * that class through its no-argument constructor and keeps the instance as the prototype. Every
 * successful lookup returns prototype.copy(), so the prototype itself is never handed out. The two
 * kinds of adapter live in separate maps and share no state.
 */
package ad.mobo.base.factory;

import ad.mobo.base.interfaces.IAdResultAdapter;
import ad.mobo.base.interfaces.IAdViewAdapter;

import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.Log;

import java.util.HashMap;

public class ViewAdapterFactory {

    private ViewAdapterFactory() {
    }


    private static final ViewAdapterFactory ourInstance = new ViewAdapterFactory();

    public static ViewAdapterFactory getInstance() {
        return ourInstance;
    }

    /**
     * Tag to class, filled by addAdapter; a later call for the same tag replaces the class.
     */
    private HashMap<String, Class<? extends IAdViewAdapter>> adapterMap;
    /**
     * Tag to prototype built on first get; it is checked before adapterMap, so replacing a class
     * after its first lookup does not change what get returns.
     */
    private HashMap<String, IAdViewAdapter> cacheMap;

    private HashMap<String, Class<? extends IAdResultAdapter>> resultMap;
    private HashMap<String, IAdResultAdapter> resultCacheMap;

    public void addResultAdapter(String type, Class<? extends IAdResultAdapter> adapter) {
        if (TextUtils.isEmpty(type)) {
            return;
        }

        if (adapter == null) {
            return;
        }

        if (resultMap == null) {
            resultMap = new HashMap<>();
        }

        // Both result maps start null and are created lazily, so getResultAdapter has to handle
        // null maps as well as unknown tags.
        resultMap.put(type, adapter);
    }

    /**
     * Throws on an empty tag, and returns null when nothing is registered for it.
     */
    public IAdResultAdapter getResultAdapter(String type) {
        if (TextUtils.isEmpty(type)) {
            throw new AndroidRuntimeException("ad platform tag no valid!");
        }

        // Cache hit: hand back a copy so callers never share the cached instance's state.
        IAdResultAdapter adapter = resultCacheMap != null ? resultCacheMap.get(type) : null;
        if (adapter != null) {
            return adapter.copy();
        }

        if (resultMap == null || !resultMap.containsKey(type)) {
            return null;
        }

        try {
            adapter = resultMap.get(type).newInstance();
            if (adapter != null) {
                if (resultCacheMap == null) {
                    resultCacheMap = new HashMap<>();
                }

                resultCacheMap.put(type, adapter);
            }

            // The first caller also receives a copy, not the instance just cached.
            return adapter.copy();
        } catch (IllegalAccessException e) {
            // Constructor failures are only logged; the tag stays uncached, so the next call tries
            // to build it again.
            Log.e("ViewAdapterFactory", "create view result adapter failed: " + resultMap.get(type).getSimpleName());
        } catch (InstantiationException e) {
            Log.e("ViewAdapterFactory", "create view result adapter failed: " + resultMap.get(type).getSimpleName());
        }

        return null;

    }


    public void addAdapter(String type, Class<? extends IAdViewAdapter> adapter) {
        if (TextUtils.isEmpty(type)) {
            return;
        }

        if (adapter == null) {
            return;
        }

        if (adapterMap == null) {
            adapterMap = new HashMap<>();
        }

        adapterMap.put(type, adapter);
    }

    /**
     * Same lookup rules as getResultAdapter: throws on an empty tag, and an unknown tag gives null.
     */
    public IAdViewAdapter get(String type) {
        if (TextUtils.isEmpty(type)) {
            throw new AndroidRuntimeException("ad platform tag no valid!");
        }

        IAdViewAdapter adapter = cacheMap != null ? cacheMap.get(type) : null;
        if (adapter != null) {
            return adapter.copy();
        }

        if (adapterMap == null || !adapterMap.containsKey(type)) {
            return null;
        }

        try {
            adapter = adapterMap.get(type).newInstance();
            if (adapter != null) {
                if (cacheMap == null) {
                    cacheMap = new HashMap<>();
                }

                cacheMap.put(type, adapter);
            }

            return adapter.copy();
        } catch (IllegalAccessException e) {
            Log.e("ViewAdapterFactory", "create view adapter failed: " + adapterMap.get(type).getSimpleName());
        } catch (InstantiationException e) {
            Log.e("ViewAdapterFactory", "create view adapter failed: " + adapterMap.get(type).getSimpleName());
        }

        return null;
    }
}
