/*
 * Fits a one-child frame's height to its child within a configured cap. initMaxSize sets the cap,
 * and adapterSize polls on the child's queue until the child is measured. It then sets the frame's
 * height to the child's height, or to the cap if the child is taller. A cap of zero or less turns
 * resizing off.
 */
package ad.mobo.common.adapter;

import ad.mobo.base.interfaces.IMediaSizeAdapter;
import ad.mobo.common.util.BaseUtil;

import android.util.AndroidRuntimeException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SimpleMediaSizeAdapter implements IMediaSizeAdapter {

    protected int maxHeight;

    public SimpleMediaSizeAdapter initMaxSize(int maxHeight) {
        this.maxHeight = maxHeight;
        return this;
    }

    @Override
    public int getMaxHeight() {
        return maxHeight;
    }

    @Override
    public void adapterSize(final FrameLayout parent, final View child) {
        if (parent != null && child != null) {
            if (parent.getChildCount() != 1 || parent.getChildAt(0).getId() != child.getId()) {
                throw new AndroidRuntimeException("adapter error");
            }
            if (maxHeight > 0) {
                child.post(new Runnable() {
                    public void run() {
                        int height = child.getMeasuredHeight();
                        final int width = child.getMeasuredWidth();
                        if (width < 1 || height < 1) {
                            child.post(this);
                            return;
                        }
                        ViewGroup.LayoutParams lp = BaseUtil.getViewGroupLayout(parent);
                        // Example: with a cap of 300, a child of 200 gives 200 and a child of 450
                        // gives 300. A child of exactly 300 leaves lp.height as it was returned,
                        // though the params are still set again.
                        if (height < maxHeight) {
                            lp.height = height;
                        } else if (height > maxHeight) {
                            lp.height = maxHeight;
                        }
                        parent.setLayoutParams(lp);

                    }
                });
            }
        }
    }
}
