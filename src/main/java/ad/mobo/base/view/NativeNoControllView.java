/*
 * Self-loading native view with touch delegation turned off: events are ignored and nothing is
 * intercepted, so only the base view's release on up events still runs.
 */
package ad.mobo.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NativeNoControllView extends NativeControllAutoView {
    public NativeNoControllView(Context context) {
        super(context);
    }

    public NativeNoControllView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeNoControllView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onEvent(MotionEvent event) {

    }

    /**
     * Replaces the intercepter lookup, so anything set through setIntercepter is never consulted.
     */
    @Override
    public boolean onInterceptEvent(MotionEvent event) {
        return false;
    }


}
