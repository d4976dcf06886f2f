/*
 * Requests up to num native ads from the DU ad SDK for numeric placement id and wraps each in a
 * NativeResponseInfo tagged "baidu". The listener is set before load(), and it passes results to
 * the inherited sucess and errors to failed.
 */
package ad.mobo.common.request.nativead;

import ad.mobo.base.bean.NativeResponseInfo;

import android.app.Activity;

import com.duapps.ad.AdError;
import com.duapps.ad.entity.strategy.NativeAd;
import com.duapps.ad.list.AdListArrivalListener;
import com.duapps.ad.list.DuNativeAdsManager;

import java.util.ArrayList;
import java.util.List;

public class NativeBaiduRequest extends AbsNativeRequest {
    private DuNativeAdsManager duNativeAdsManager;

    @Override
    public void startLoad(Activity ctx) {
        // id must be a decimal integer string, e.g. "1234" gives 1234; Integer.valueOf throws
        // NumberFormatException otherwise.
        duNativeAdsManager = new DuNativeAdsManager(ctx, Integer.valueOf(id), num);
        duNativeAdsManager.setListener(new AdListArrivalListener() {
            @Override
            public void onAdLoaded(List<NativeAd> list) {
                ArrayList<NativeResponseInfo> lists = new ArrayList<>();
                // A null or empty list still calls sucess, with an empty list, rather than failed.
                if (list != null && !list.isEmpty()) {
                    for (NativeAd nativeAd : list) {
                        lists.add(new NativeResponseInfo(nativeAd, "baidu", id));
                    }
                }
                sucess(lists);
            }

            @Override
            public void onAdError(AdError adError) {
                failed(adError.getErrorMessage(), adError.getErrorCode());
            }
        });
        duNativeAdsManager.load();
    }

    @Override
    public void destroy() {
        super.destroy();
        duNativeAdsManager.destroy();
    }

    @Override
    public String getPlatform() {
        return "baidu";
    }

}
