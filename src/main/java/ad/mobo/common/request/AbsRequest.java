/*
 * Base class for platform ad loaders. `load` validates its arguments and then delegates to the
 * subclass's `startLoad`. The subclass reports back through `sucess`, `failed`, `click`, `close`
 * and `earnReward`. Those methods update `requestState`, which `isSuccess` and `isLoading` read,
 * and forward events to the `ISender` via `AdUtil`.
 */
package ad.mobo.common.request;

import ad.mobo.base.AdUtil;
import ad.mobo.base.bean.NativeResponseInfo;
import ad.mobo.base.interfaces.IInnerPull;
import ad.mobo.base.manager.ValidManager;
import ad.mobo.rxjava.interfaces.ISender;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

public abstract class AbsRequest implements IInnerPull {

    protected int num;
    protected String id;
    protected ISender sender;

    protected int requestState;

    private static final int REQUEST_IDLE = 0;
    private static final int REQUEST_LOADING = 1;
    private static final int REQUEST_SUCCESS = 2;
    private static final int REQUEST_FAILED = -1;

    @Override
    public void resetSender(String id, ISender sender) {
        this.id = id;
        this.sender = sender;
        setListener();
    }

    @Override
    public void load(Activity activity, String id, int num, ISender sender) {
        this.id = id;
        this.num = num;
        this.sender = sender;
        Log.d("ad-request", "start load id =" + id);
        // For example, num 0 or an empty id fails immediately, and `startLoad` is never called.
        if (TextUtils.isEmpty(id) || num < 1) {
            failed("request params not valid", REQUEST_FAILED);
            return;
        }
        startLoad(activity);
        requestState = REQUEST_LOADING;
    }

    protected void earnReward() {
        Log.d("ad-request", "reward id =" + id);
        AdUtil.sendPullEarn(sender);
    }

    protected void close() {
        Log.d("ad-request", "closed id =" + id);
        AdUtil.sendPullClose(sender, this);
    }

    protected void failed(String msg, int code) {
        Log.d("ad-request", "failed load id =" + id + ",code " + code + ",msg " + msg);
        requestState = REQUEST_FAILED;
        // A failed loader is released at once through `ValidManager`, while a successful one is
        // released with a delay in `doSucessMessage`.
        ValidManager.get().releaseNow(this);
        AdUtil.sendPullFail(sender);
    }

    protected void sucess(ArrayList<NativeResponseInfo> nativeGetInfos) {
        Log.d("ad-request", "sucess load id =" + id);
        requestState = REQUEST_SUCCESS;
        doSucessMessage(nativeGetInfos, true);
    }

    /**
     * With `messageEnable` false, the loader is still scheduled for delayed release but the sender
     * gets no success event.
     */
    protected void doSucessMessage(ArrayList<NativeResponseInfo> nativeGetInfos, boolean
            messageEnable) {
        ValidManager.get().releaseDelay(this);
        if (messageEnable) {
            AdUtil.sendPullSucess(sender);
        }
    }

    protected void click() {
        Log.d("ad-request", "click id =" + id);
        AdUtil.sendPullClick(sender);
    }

    protected abstract void startLoad(Activity activity);

    @Override
    public String getId() {
        return id;
    }

    @Override
    public boolean show(Activity activity) {
        requestState = REQUEST_IDLE;
        return false;
    }

    @Override
    public void destroy() {
        requestState = REQUEST_IDLE;
    }

    @Override
    public boolean isSuccess() {
        return requestState == REQUEST_SUCCESS;
    }

    @Override
    public boolean isLoading() {
        return requestState == REQUEST_LOADING;
    }

    protected void setListener() {

    }
}
