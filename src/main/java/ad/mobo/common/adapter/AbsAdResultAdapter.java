/*
 * Base for result adapters, holding the typed ad object that subclasses set in init and read in
 * their getters.
 */
package ad.mobo.common.adapter;

import ad.mobo.base.interfaces.IAdResultAdapter;

public abstract class AbsAdResultAdapter<T> implements IAdResultAdapter {

    protected T info;
}
