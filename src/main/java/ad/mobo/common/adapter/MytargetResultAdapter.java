/*
 * Exposes a myTarget NativeAd's banner title and icon through the result interface, giving the
 * icon both as a URL and as a drawable built from the icon bitmap. The icon getters return null if
 * the banner or the icon is missing, and the drawable also returns null if the bitmap is missing.
 * copy returns an adapter that needs init first.
 */
package ad.mobo.common.adapter;

import ad.mobo.base.interfaces.IAdResultAdapter;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.my.target.nativeads.NativeAd;

public class MytargetResultAdapter extends AbsAdResultAdapter<NativeAd> {


    @Override
    public IAdResultAdapter init(Object info) {
        this.info = (NativeAd) info;
        return this;
    }

    @Override
    public String getTitle() {
        // A missing banner gives no title, as it gives no icon below.
        return info.getBanner() == null ? null : info.getBanner().getTitle();
    }

    @Override
    public Drawable getIcon() {
        if (info.getBanner() == null || info.getBanner().getIcon() == null || info.getBanner().getIcon().getBitmap() == null) {
            return null;
        }
        return new BitmapDrawable(info.getBanner().getIcon().getBitmap());
    }

    @Override
    public String getIconUri() {
        if (info.getBanner() == null || info.getBanner().getIcon() == null) {
            return null;
        }
        return info.getBanner().getIcon().getUrl();
    }

    @Override
    public IAdResultAdapter copy() {
        return new MytargetResultAdapter();
    }
}
