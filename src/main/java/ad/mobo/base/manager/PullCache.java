/*
 * Keeps IInnerPull loaders at two levels: loaded pulls ready for use, looked up by id, and a pool
 * of used pulls keyed by platform and family for reuse. release moves a pull out of the id map
 * into the pool, and getCachePull takes one from the pool and calls destroy on it before returning
 * it. Every public method is synchronized on the singleton.
 */
package ad.mobo.base.manager;

import ad.mobo.base.bean.PullKey;
import ad.mobo.base.interfaces.IInnerPull;
import ad.mobo.pool.MutlPools;

import android.text.TextUtils;

import java.util.HashMap;

public class PullCache {
    private PullCache() {
        pools = new MutlPools<>(3);
        validPulls = new HashMap<>();
    }

    private static final PullCache ourInstance = new PullCache();

    public static PullCache get() {
        return ourInstance;
    }


    private MutlPools<PullKey, IInnerPull> pools;
    /* 二阶缓存
    当这部分缓存进行获取的时候，不进行刷新
    */
    private HashMap<String, IInnerPull> validPulls;

    /**
     * 正常来说，二阶缓存有效的情况下是优先使用的
     */
    public synchronized IInnerPull getValidPull(String id) {
        return getValidPull(id, false);
    }

    public synchronized IInnerPull getValidPull(String id, boolean useAndRemove) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }

        IInnerPull pull = validPulls.get(id);
        // Removal on use applies only when the alive time is 1 minute or less; with the default 60
        // the pull stays cached. A removed pull is still returned to the caller, and it also goes
        // into the pool.
        useAndRemove = useAndRemove && GrayManager.getInstance().getInt(GrayManager.AD_ALIVE_TIME, GrayManager.ALIVE_TIME_DEF) <= 1;

        if (useAndRemove) {
            if (pull != null) {
                release(pull);
            }
        }

        return pull;
    }


    public synchronized void addValidPull(IInnerPull pull) {
        if (pull == null) {
            return;
        }

        if (TextUtils.isEmpty(pull.getId())) {
            return;
        }

        validPulls.put(pull.getId(), pull);
    }

    public synchronized void release(IInnerPull pull) {
        if (pull == null || TextUtils.isEmpty(pull.getId())) {
            return;
        }

        if (validPulls.containsKey(pull.getId())) {
            validPulls.remove(pull.getId());
        }

        pools.release(new PullKey(pull.getPlatform(), pull.getFamily()), pull);
    }

    /**
     * 从一阶缓存池中取出可复用的pull
     */
    public synchronized IInnerPull getCachePull(PullKey pullKey) {
        if (pullKey == null) {
            return null;
        }

        IInnerPull pull = pools.get(pullKey);
        if (pull != null) {
            //复用前先销毁原有状态
            pull.destroy();
        }

        return pull;
    }
}
