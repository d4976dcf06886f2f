/*
 * Exposes a Facebook NativeAd's headline and icon URL through the result interface, with no icon
 * drawable. copy yields a fresh adapter that needs init before use.
 */
package ad.mobo.common.adapter;

import ad.mobo.base.interfaces.IAdResultAdapter;

import android.graphics.drawable.Drawable;

import com.facebook.ads.NativeAd;

public class FacebookResultAdapter extends AbsAdResultAdapter<NativeAd> {


    @Override
    public IAdResultAdapter init(Object info) {
        this.info = (NativeAd) info;
        return this;
    }

    @Override
    public String getTitle() {
        return info.getAdHeadline();
    }

    @Override
    public Drawable getIcon() {
        return null;
    }

    @Override
    public String getIconUri() {
        // A missing internal ad or icon gives null instead of throwing.
        if (info.getInternalNativeAd() == null || info.getInternalNativeAd().getAdIcon() == null) {
            return null;
        }
        return info.getInternalNativeAd().getAdIcon().getUrl();
    }

    @Override
    public IAdResultAdapter copy() {
        return new FacebookResultAdapter();
    }

}
