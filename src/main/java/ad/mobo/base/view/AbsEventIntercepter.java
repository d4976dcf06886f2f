/*
 * Base for touch intercepters that decide using the native display view passed at construction,
 * stored for subclasses.
 */
package ad.mobo.base.view;

import ad.mobo.base.interfaces.AdEventIntercepter;

public abstract class AbsEventIntercepter implements AdEventIntercepter{
    protected AbsNativeDisplayView view;

    public AbsEventIntercepter(AbsNativeDisplayView view) {
        this.view = view;
    }

}
