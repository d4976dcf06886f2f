/*
 * Reads an icon, icon URI and title from the object passed to init; ViewAdapterFactory hands out
 * copy() results.
 */
package ad.mobo.base.interfaces;

import android.graphics.drawable.Drawable;

public interface IAdResultAdapter {

    IAdResultAdapter init(Object o);

    Drawable getIcon();

    String getIconUri();

    String getTitle();

    IAdResultAdapter copy();
}
