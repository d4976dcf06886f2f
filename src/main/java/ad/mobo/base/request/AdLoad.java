/*
 * Resolves one ad request described by an AdInput and reports the outcome through the ISender.
 * Native requests are first served from NativeResponseCache, and other families from a valid pull
 * in PullCache. When the cache cannot satisfy the request, a pull is taken from PullCache by type
 * and family, or created by PullFactory, and asked to load; that pull then does the reporting. Any
 * path that neither answers from cache nor hands off to a pull ends in AdUtil.sendPullFail.
 */
package ad.mobo.base.request;

import ad.mobo.base.AdUtil;
import ad.mobo.base.bean.AdInput;
import ad.mobo.base.bean.NativeResponseInfo;
import ad.mobo.base.bean.PullKey;
import ad.mobo.base.factory.PullFactory;
import ad.mobo.base.interfaces.IInnerPull;
import ad.mobo.base.manager.NativeResponseCache;
import ad.mobo.base.manager.PullCache;
import ad.mobo.rxjava.interfaces.ISender;

import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.Log;

import java.util.ArrayList;

public class AdLoad {

    ISender sender;

    private static final String TAG = "AdLoad";

    AdInput input;

    public AdLoad(ISender sender, AdInput input) {
        this.sender = sender;
        this.input = input;
    }

    /**
     * Throws when the input or the sender is missing, so callers must supply both.
     */
    public void load() {
        if (input == null || sender == null) {
            throw new AndroidRuntimeException("not invalid adload!");
        }
        if (TextUtils.equals(input.adFamily, "native")) {
            if (input.hasCache) {
                ArrayList<NativeResponseInfo> list = NativeResponseCache.getInstance().get(input.info.id, input.num);
                // Counts as a hit only when enough entries come back; success is signalled with a
                // null payload, so the entries themselves are not passed on here.
                if (list != null && list.size() >= input.num) {
                    Log.d("ad-request", "load sucess from cache " + input.info.id);
                    sender.sendEvent("success", null);
                    return;
                }
                // A partial hit lowers the count still to fetch, e.g. num 3 with 1 cached leaves 2
                // for the pull.
                if (list != null) {
                    input.num = input.num - list.size();
                }
            }
            // The activity is held weakly; once it has been collected no pull starts and the
            // request falls through to the failure event.
            if (input.activityRef.get() != null) {
                IInnerPull pull = PullCache.get().getCachePull(
                        new PullKey(input.info.type, input.adFamily));
                if (pull == null) {
                    pull = PullFactory.getInstance().create(input.adFamily, input.info.type);
                }
                if (pull != null) {
                    pull.load(input.activityRef.get(), input.info.id, input.num, sender);
                    return;
                } else {
                    Log.e(TAG, "invalid type =" + input.info.type + ", family =" + input.adFamily);
                }
            }
        } else {
            if (input.hasCache) {
                IInnerPull targetPull = PullCache.get().getValidPull(input.info.id);
                // A cached pull counts only if it already reports success.
                if (targetPull != null && targetPull.isSuccess()) {
                    Log.d("ad-request", "load sucess from cache " + input.info.id);
                    sender.sendEvent("success", null);
                    return;
                }
            }
            if (input.activityRef.get() != null) {
                IInnerPull pull = PullCache.get().getCachePull(
                        new PullKey(input.info.type, input.adFamily));
                if (pull == null) {
                    pull = PullFactory.getInstance().create(input.adFamily, input.info.type);
                }
                if (pull != null) {
                    pull.load(input.activityRef.get(), input.info.id, input.num, sender);
                    return;
                } else {
                    Log.e(TAG, "invalid type =" + input.info.type + ", family =" + input.adFamily);
                }
            }
        }
        // Reached when the activity is gone or no pull exists for the type and family.
        AdUtil.sendPullFail(sender);
    }
}
