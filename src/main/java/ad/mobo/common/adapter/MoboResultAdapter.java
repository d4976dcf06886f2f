/*
 * Exposes a MoboAdItem's app name as the title and its icon URL through the result interface, with
 * no icon drawable. copy returns an adapter that needs init first.
 */
package ad.mobo.common.adapter;

import ad.mobo.base.interfaces.IAdResultAdapter;
import ad.mobo.common.network.MoboAdItem;

import android.graphics.drawable.Drawable;

public class MoboResultAdapter extends AbsAdResultAdapter<MoboAdItem> {


    @Override
    public IAdResultAdapter init(Object info) {
        this.info = (MoboAdItem) info;
        return this;
    }

    @Override
    public String getTitle() {
        return info.app_name;
    }

    @Override
    public Drawable getIcon() {
        return null;
    }

    @Override
    public String getIconUri() {
        return info.icon_url;
    }

    @Override
    public IAdResultAdapter copy() {
        return new MoboResultAdapter();
    }
}
