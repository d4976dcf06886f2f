// Stand-in for the DU ads SDK's list listener (com.duapps.ad.list), which no registry serves.
package com.duapps.ad.list;

import com.duapps.ad.AdError;
import com.duapps.ad.entity.strategy.NativeAd;

import java.util.List;

public interface AdListArrivalListener {
    void onAdLoaded(List<NativeAd> ads);

    void onAdError(AdError error);
}
