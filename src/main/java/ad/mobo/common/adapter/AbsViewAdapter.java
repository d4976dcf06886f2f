/*
 * Shared base for view adapters: initNative stores the ad object and a size adapter, which
 * subclasses read when they fill views.
 */
package ad.mobo.common.adapter;

import ad.mobo.base.interfaces.IAdViewAdapter;
import ad.mobo.base.interfaces.IMediaSizeAdapter;

import android.content.Context;

public abstract class AbsViewAdapter<T, V> implements IAdViewAdapter {

    protected T info;

    protected boolean isVideo = false;

    protected V adView;

    protected IMediaSizeAdapter adapter;

    @Override
    public AbsViewAdapter initNative(Object info, IMediaSizeAdapter adapter) {
        this.info = (T) info;
        if (adapter!=null){
            this.adapter = adapter;
        }else{
            // A null adapter falls back to the base one, so adapter is never null after this call.
            this.adapter = new BaseMediaSizeAdapter();
        }
        return this;
    }

    @Override
    public final boolean isVideo() {
        return isVideo;
    }

    protected void initView(Context context){

    }
}
