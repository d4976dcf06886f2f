// Stand-in for the DU ads SDK's native ad (com.duapps.ad.entity.strategy), which no registry
// serves. The manager stand-in never fills, so nothing implements it.
package com.duapps.ad.entity.strategy;

import android.view.View;

public interface NativeAd {
    String getAdTitle();

    String getAdBody();

    String getAdCallToAction();

    String getAdIconUrl();

    String getAdCoverImageUrl();

    void registerViewForInteraction(View view);

    void unregisterView();

    void destroy();
}
