/*
 * Downloads, caches and applies a remote ad-strategy config. `updateStretagy` seeds
 * SharedPreferences with an optional default, then fetches the config asynchronously. Each
 * callback path parses either the fresh JSON or the cached copy into three in-memory maps. Those
 * maps are later read by `resortedAndCheckValid`, which `PreProcessor` calls through the `checker`
 * hook set in `getInstance`. Until a callback finishes parsing, the maps are empty and
 * `resortedAndCheckValid` leaves the pull list untouched.
 */
package ad.mobo.common.manager;

import ad.mobo.base.bean.AdInfo;
import ad.mobo.base.bean.PullInfos;
import ad.mobo.base.chain.PreProcessor;
import ad.mobo.base.interfaces.IPullInfoChecker;
import ad.mobo.common.network.AdStrategyInfo;
import ad.mobo.common.network.CommonCallback;
import ad.mobo.common.network.RetrofitNetwork;
import ad.mobo.common.util.BaseUtil;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告拉去策略管理数据
 */
public class AdRequestStrategyManager implements IPullInfoChecker {
    private static final String STRATEGY_SP_LOCAL = "ad_strategys_local";
    private static final String STRATEGY_SP_NAME = "ad_strategys";
    private static final AdRequestStrategyManager ourInstance = new AdRequestStrategyManager();

    /**
     * Every call re-registers the singleton as `PreProcessor.checker`, so code that obtains the
     * manager this way also wires up the list-reordering hook.
     */
    public static AdRequestStrategyManager getInstance() {
        PreProcessor.checker = ourInstance;
        return ourInstance;
    }

    private AdRequestStrategyManager() {
    }

    /**
     * Opened lazily in `updateStretagy`; parsing reads it only from the network callbacks, which
     * run after it has been assigned.
     */
    private SharedPreferences preferences;
    /**
     * Ad type mapped to its platform names in priority order, for example "native" to
     * ["facebook","admob"].
     */
    Map<String, List<String>> mAdDatas = new HashMap<>();
    /**
     * Ad type mapped to a single init string, filled from the config's "initinfo" object.
     */
    Map<String, String> mAdInitInfos = new HashMap<>();
    /**
     * Ad type mapped to per-platform ad ids from the config's "adid" object, used to replace the
     * ids a caller supplied.
     */
    Map<String, List<AdInfo>> mAdIdsInfo = new HashMap<>();


    public void updateStretagy(Context context, String defConfig) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(STRATEGY_SP_NAME, Context.MODE_MULTI_PROCESS
                    | Context.MODE_PRIVATE);
        }
        // The default is written only when nothing is cached yet, so an earlier network config
        // always wins over a bundled default.
        if (!TextUtils.isEmpty(defConfig) && TextUtils.isEmpty(preferences.getString
                (STRATEGY_SP_LOCAL, ""))) {
            Log.d("ad-request", "applay defConfig!");
            preferences.edit().putString(STRATEGY_SP_LOCAL, defConfig).apply();
        }
        // The request is asynchronous, so this method returns before any map is refreshed.
        RetrofitNetwork.INSTANCE.getRequest().getAdStrategy(buildStrategoryParams(context))
                .enqueue(new CommonCallback<AdStrategyInfo>() {
                    @Override
                    public void onResponse(AdStrategyInfo adStrategyInfo) {
                        String json;
                        try {
                            json = adStrategyInfo.getData().toString();
                            Log.d("ad-request", "config get from net!");
                            preferences.edit().putString(STRATEGY_SP_LOCAL, json).apply();
                            parseJsonToMediationConfigItem(json);
                        } catch (Throwable ignored) {
                            parseJsonToMediationConfigItem(preferences.getString
                                    (STRATEGY_SP_LOCAL, ""));
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, boolean isServerCode) {
                        parseJsonToMediationConfigItem(preferences.getString(STRATEGY_SP_LOCAL,
                                ""));
                    }
                });
    }

    public void updateStretagy(Context context) {
        updateStretagy(context, null);
    }

    /**
     * Query values sent with the strategy request, for example country "US", language "en" and
     * `os_version` "30".
     */
    private Map<String, String> buildStrategoryParams(Context context) {
        Map<String, String> param = new HashMap<>();
        param.put("version_code", String.valueOf(BaseUtil.getPackageVersion(context)));
        param.put("pkgname", BaseUtil.getPackageName(context));
        String country = Locale.getDefault().getCountry();
        String language = Locale.getDefault().getLanguage();
        param.put("country", country);
        param.put("language", language);
        param.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
        return param;
    }

    /**
     * Swallows every error, so a malformed config leaves the maps partly or wholly at their
     * previous contents.
     */
    private void parseJsonToMediationConfigItem(String json) {
        if (TextUtils.isEmpty(json)) return;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // `adid` and `initinfo` are removed first so that every remaining top-level key is
            // read as an ad-sequence array; a non-object value here throws a `ClassCastException`
            // and aborts the parse.
            JSONObject adIdsInfo = (JSONObject) jsonObject.remove("adid");
            JSONObject adInitInfo = (JSONObject) jsonObject.remove("initinfo");
            // Runs before the id and init maps are touched, so if it throws, those two maps keep
            // their old values.
            parseAdSequenceInfo(jsonObject);
            if (adIdsInfo != null) {
                parseAdIdsInfo(adIdsInfo);
            }
            if (adInitInfo != null) {
                parseAdInitInfo(adInitInfo);
            }
        } catch (Throwable ignored) {
        }
    }

    private void parseAdSequenceInfo(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }
        // Cleared before filling, so ad types missing from the new config stop having a priority.
        mAdDatas.clear();
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            JSONArray jsonArray = jsonObject.getJSONArray(key);
            List<String> modes = new ArrayList<>();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A non-string element throws and stops the parse after this map has already
                    // been cleared.
                    modes.add((String) jsonArray.get(i));
                }
                mAdDatas.put(key, modes);
            } else {
                mAdDatas.put(key, modes);
            }
        }
    }

    private void parseAdInitInfo(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }
        mAdInitInfos.clear();
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String adType = iterator.next();
            String adId = jsonObject.getString(adType);
            mAdInitInfos.put(adType, adId);
        }
    }

    private void parseAdIdsInfo(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }
        // Example: {"native":{"admob":"a1","facebook":"f1"}} yields "native" mapped to
        // [AdInfo(admob,a1), AdInfo(facebook,f1)], in the order the JSON keys iterate.
        mAdIdsInfo.clear();
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String adType = iterator.next();
            JSONObject platformIds = jsonObject.getJSONObject(adType);
            Iterator<String> adIdsIte = platformIds.keys();
            List<AdInfo> adInfos = new ArrayList<>();
            while (adIdsIte.hasNext()) {
                String platform = adIdsIte.next();
                String adId = platformIds.getString(platform);
                adInfos.add(new AdInfo(platform, adId));
            }
            mAdIdsInfo.put(adType, adInfos);
        }
    }

    /**
     * `key` is the ad type and `type` the platform name; the first matching entry wins, and ""
     * means no override.
     */
    private String getStrategyAdId(String type, String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        List<AdInfo> adIds = mAdIdsInfo.get(key);
        if (adIds == null) {
            return "";
        }

        for (AdInfo adInfo : adIds) {
            if (adInfo.type != null && adInfo.type.equals(type)) {
                return adInfo.id;
            }
        }
        return "";
    }

    /**
     * Returns the stored list itself; null means there is no priority for this ad type.
     */
    private List<String> getAdPriority(String adType) {
        if (!TextUtils.isEmpty(adType) && !mAdDatas.isEmpty()) {
            if (mAdDatas.containsKey(adType)) {
                return mAdDatas.get(adType);
            }
        }
        return null;
    }

    @Override
    public void resortedAndCheckValid(PullInfos infos) {
        // `infos.adId` holds the ad type (see `AdRequestHelper.getPullInfos`), which is the key
        // for both strategy maps.
        if (TextUtils.isEmpty(infos.adId)) {
            return;
        }
        List<String> priority = getAdPriority(infos.adId);
        if (priority != null) {
            // An empty priority list is skipped, so the caller's order is kept rather than sorted
            // against nothing.
            if (!priority.isEmpty()) {
                infos.sortedAndValid(priority);
            }
        }
        // Reading the size after sorting covers whatever entries `sortedAndValid` kept. Example:
        // the strategy maps "native" to {"admob":"x"}, so the admob entry's id becomes "x" and the
        // other entries keep their ids.
        final int size = infos.size();
        for (int i = 0; i < size; i++) {
            AdInfo adInfo = infos.getInfoAt(i);
            String strategyAdId = getStrategyAdId(adInfo.type, infos.adId);
            if (!TextUtils.isEmpty(strategyAdId)) {
                adInfo.id = strategyAdId;
            }
        }
    }

}
