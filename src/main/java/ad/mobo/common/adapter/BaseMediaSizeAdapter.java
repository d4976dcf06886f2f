/*
 * Shrinks a one-child frame to its child's measured height. After checking that the frame holds
 * only that child, it polls on the child's message queue until the child has a size, then lowers
 * the frame's layout height only when the child is shorter. It sets no height cap and reports -1.
 */
package ad.mobo.common.adapter;

import ad.mobo.base.interfaces.IMediaSizeAdapter;
import ad.mobo.common.util.BaseUtil;

import android.util.AndroidRuntimeException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 根据组件的大小适应图标的大小
 */
public class BaseMediaSizeAdapter implements IMediaSizeAdapter {

    @Override
    public void adapterSize(final FrameLayout parent, final View child) {


        if (parent != null && child != null) {
            if (parent.getChildCount() != 1 || parent.getChildAt(0).getId() != child.getId()) {
                throw new AndroidRuntimeException("adapter error");
            }
            child.post(new Runnable() {
                public void run() {
                    int height = child.getMeasuredHeight();
                    final int width = child.getMeasuredWidth();
                    if (width < 1 || height < 1) {
                        // The child is not measured yet, so this same runnable is re-posted and
                        // retries on each later turn until width and height are both at least 1.
                        child.post(this);
                        return;
                    }
                    if (height < parent.getMeasuredHeight()) {
                        ViewGroup.LayoutParams lp = BaseUtil.getViewGroupLayout(parent);
                        lp.height = height;
                        parent.setLayoutParams(lp);
                    }
                }
            });
        }
    }

    @Override
    public int getMaxHeight() {
        return -1;
    }
}
