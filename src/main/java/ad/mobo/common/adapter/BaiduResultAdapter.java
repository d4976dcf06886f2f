/*
 * Exposes a duapps NativeAd's title and icon URL through the result interface, with no icon
 * drawable. copy returns a new adapter without an ad, so init must run before any getter.
 */
package ad.mobo.common.adapter;

import ad.mobo.base.interfaces.IAdResultAdapter;

import android.graphics.drawable.Drawable;

import com.duapps.ad.entity.strategy.NativeAd;

public class BaiduResultAdapter extends AbsAdResultAdapter<NativeAd> {

    @Override
    public IAdResultAdapter init(Object info) {
        this.info = (NativeAd) info;
        return this;
    }

    @Override
    public String getTitle() {
        return info.getAdTitle();
    }

    @Override
    public Drawable getIcon() {
        return null;
    }

    @Override
    public String getIconUri() {
        return info.getAdIconUrl();
    }


    @Override
    public IAdResultAdapter copy() {
        return new BaiduResultAdapter();
    }
}
