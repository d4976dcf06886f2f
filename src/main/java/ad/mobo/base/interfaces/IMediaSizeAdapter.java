/*
 * Supplies a maximum height and sizes a view inside a media FrameLayout.
 */
package ad.mobo.base.interfaces;

import android.view.View;
import android.widget.FrameLayout;

public interface IMediaSizeAdapter {
    public int getMaxHeight();

    public void adapterSize(FrameLayout mainMedia, View view);
}
