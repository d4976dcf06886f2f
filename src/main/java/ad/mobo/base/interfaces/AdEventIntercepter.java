/*
 * Callback that inspects a MotionEvent and returns a boolean decision about it.
 */
package ad.mobo.base.interfaces;

import android.view.MotionEvent;

public interface AdEventIntercepter {

    boolean onInterceptEvent(MotionEvent event);
}
