/*
 * Fetches ads from the Mobo server over Retrofit and reports only those whose package is not
 * installed on the device. startLoad builds query parameters from num, the app's package and
 * version, locale, position id and MAC address, then enqueues the call. The callback ends in
 * sucess or in failed with code -1.
 */
package ad.mobo.common.request.nativead;

import ad.mobo.base.bean.NativeResponseInfo;
import ad.mobo.common.network.CommonCallback;
import ad.mobo.common.network.MoboAdInfo;
import ad.mobo.common.network.MoboAdItem;
import ad.mobo.common.network.RetrofitNetwork;
import ad.mobo.common.util.BaseUtil;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NativeMoboRequest extends AbsNativeRequest {

    @Override
    public void startLoad(final Activity activity) {
        // The call is enqueued, so startLoad returns at once and the result arrives later in the
        // callback.
        RetrofitNetwork.INSTANCE.getRequest().getMoboNativeAd(buildRequestParams(activity)).enqueue(new CommonCallback<MoboAdInfo>() {
            @Override
            public void onResponse(MoboAdInfo info) {
                try {
                    List<MoboAdItem> list = info.getData();
                    ArrayList<NativeResponseInfo> responseInfos = new ArrayList<>();
                    // A null list or any exception here is reported as a failure.
                    for (MoboAdItem adItem : list) {
                        // Ads for apps already on the device are dropped; e.g. 5 items with 2
                        // installed gives sucess with 3.
                        if (!BaseUtil.isAppInstalled(activity.getApplication(), adItem.packagename)) {
                            responseInfos.add(new NativeResponseInfo(adItem, "moboapps", id));
                        }
                    }
                    // An empty filtered list still counts as success.
                    sucess(responseInfos);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A malformed response turns into a failure with a fixed message and code -1.
                    failed("mobo response invalid", -1);
                }

            }

            @Override
            public void onFailure(Throwable error, boolean isServerCode) {
                // All request failures share one message and code -1; error and isServerCode are
                // not used here.
                failed("mobo request failed", -1);
            }
        });

    }

    /**
     * Each value is converted to a string before it goes into the query map.
     */
    private Map<String, String> buildRequestParams(final Activity activity) {
        Map<String, String> map = new HashMap<>();
        map.put("ads_number", String.valueOf(num));        //广告数量
        map.put("version_code", String.valueOf(BaseUtil.getPackageVersion(activity)));       //版本号
        map.put("pkgname", BaseUtil.getPackageName(activity));//包名
        map.put("language", Locale.getDefault().getLanguage());     //语言
        map.put("country", Locale.getDefault().getCountry());       //国家
        map.put("position_id", String.valueOf(id));       //广告位置ID
        map.put("mac", BaseUtil.getLocalMacAddress(activity));     //设备MAC地址
        return map;
    }


    @Override
    public String getPlatform() {
        return "moboapps";
    }
}
