/*
 * Callback interface that receives a MotionEvent for handling.
 */
package ad.mobo.base.interfaces;

import android.view.MotionEvent;

public interface AdEventHandler {

    void onEvent(MotionEvent event);
}
