/*
 * A display view whose event interception is driven by a single flag: both interception hooks
 * return it, so setting it keeps touches from reaching child views, and the event callback ignores
 * what it receives.
 */
package ad.mobo.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NativeSimpleControllView extends AbsNativeDisplayView {

    /**
     * False by default, so children get touches until it is set.
     */
    private boolean intercepter = false;

    public NativeSimpleControllView(Context context) {
        super(context);
    }

    public NativeSimpleControllView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeSimpleControllView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIntercepter(boolean intercepter) {
        this.intercepter = intercepter;
    }

    @Override
    public boolean onInterceptEvent(MotionEvent event) {
        return intercepter;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return intercepter;
    }

    @Override
    public void onEvent(MotionEvent event) {

    }
}
