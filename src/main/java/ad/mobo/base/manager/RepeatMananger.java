/*
 * Singleton exposing add, remove and check calls for ad ids; the add and remove calls change
 * nothing, and hasAdInfo returns false for every id.
 */
package ad.mobo.base.manager;

import java.util.HashSet;

public class RepeatMananger {
    private RepeatMananger() {
        keys = new HashSet<>();
    }

    private static final RepeatMananger ourInstance = new RepeatMananger();

    public static RepeatMananger get() {
        return ourInstance;
    }

    private HashSet<String> keys;

    public synchronized void addAdInfo(String id) {
    }

    public synchronized void removeAdInfo(String id) {
    }

    public synchronized boolean hasAdInfo(String id) {
        return false;
    }
}
