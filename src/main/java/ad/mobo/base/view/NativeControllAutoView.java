/*
 * Native display view that fetches its own ad. requestAds starts a single-ad AdPull, binds the
 * first response into this view and then notifies the caller's listener. Detaching from the window
 * destroys the current adapter.
 */
package ad.mobo.base.view;

import ad.mobo.base.bean.NativeResponseInfo;
import ad.mobo.base.bean.PullInfos;
import ad.mobo.base.request.AdPull;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

public abstract class NativeControllAutoView extends NativeControllerLayout {

    private AdPull pull;

    public NativeControllAutoView(Context context) {
        super(context);
    }

    public NativeControllAutoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeControllAutoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets infos.num to 1 on the caller's object, since only the first response is shown. The
     * inner listener binds the ad even when handler is null, using the size adapter stored
     * earlier.
     */
    public void requestAds(Activity activity, PullInfos infos,
                           final AdPull.NativeListener handler) {
        //wrapper，监听pull的回调，即使外部listener没监听成功，内部也要监听来获取listiner
        if (infos.num != 1) {
            infos.num = 1;
        }
        pull = new AdPull()
                .info(infos)
                .handler(new AdPull.NativeListener() {
                    @Override
                    public void onFailed() {
                        if (handler != null) {
                            handler.onFailed();
                        }
                    }

                    @Override
                    public void onSucess(ArrayList<NativeResponseInfo> response) {
                        // Binding happens before the outer callback, so the listener already sees
                        // a populated view.
                        setNativeResoponseInfo(response.get(0), adapter);
                        if (handler != null) {
                            handler.onSucess(response);
                        }
                    }
                });

        pull.load(activity);
    }

    /**
     * The adapter is destroyed after the framework detach, only if an ad was ever bound.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (helper != null) {
            helper.destory();
        }
    }


}
