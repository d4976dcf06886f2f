/*
 * Display view that delegates touch handling to pluggable objects: onEvent goes to the handler,
 * and interception is decided by the intercepter; either can be set at any time.
 */
package ad.mobo.base.view;

import ad.mobo.base.interfaces.AdEventHandler;
import ad.mobo.base.interfaces.AdEventIntercepter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NativeControllerLayout extends AbsNativeDisplayView {

    private AdEventIntercepter intercepter;
    private AdEventHandler handler;

    public NativeControllerLayout(Context context) {
        super(context);
    }

    public NativeControllerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeControllerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIntercepter(AdEventIntercepter intercepter) {
        this.intercepter = intercepter;
    }

    public void setHandler(AdEventHandler handler) {
        this.handler = handler;
    }

    /**
     * Without a handler, events are dropped.
     */
    @Override
    public void onEvent(MotionEvent event) {
        if (handler != null) {
            handler.onEvent(event);
        }
    }

    @Override
    public boolean onInterceptEvent(MotionEvent event) {
        // Without an intercepter nothing is intercepted, so children keep the gesture.
        return (intercepter != null && intercepter.onInterceptEvent(event));
    }
}
