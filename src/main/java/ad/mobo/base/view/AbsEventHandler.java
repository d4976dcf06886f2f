/*
 * Base for event handlers that need the native display view they act on, kept in a protected field
 * for subclasses.
 */
package ad.mobo.base.view;

import ad.mobo.base.interfaces.AdEventHandler;

public abstract class AbsEventHandler implements AdEventHandler {

    protected AbsNativeDisplayView view;

    public AbsEventHandler(AbsNativeDisplayView view) {
        this.view = view;
    }

}
