/*
 * Fluent builder that runs one ad pull for the native, interstitial or reward family and maps its
 * result codes onto an IAdHandler. load wraps a PullChain in RxBase on the given schedulers and
 * keeps the emitter, so a later show can rebind the loaded pull to it. It also records the
 * successful pull so isSucess and show can use it. The nested listeners turn the string codes into
 * typed callbacks. Configure with info and handler before load; show only works after a success
 * has arrived.
 */
package ad.mobo.base.request;

import ad.mobo.base.bean.NativeResponseInfo;
import ad.mobo.base.bean.PullInfos;
import ad.mobo.base.chain.PullChain;
import ad.mobo.base.interfaces.IInnerPull;
import ad.mobo.base.manager.PullCache;
import ad.mobo.rxjava.interfaces.IObserved;
import ad.mobo.rxjava.interfaces.IObserver;
import ad.mobo.rxjava.interfaces.ISender;
import ad.mobo.rxjava.observe.RxBase;

import android.app.Activity;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AdPull {

    private IAdHandler handler;

    /**
     * Family string passed to PullChain; stays "native" unless asInterstitial or asReward is
     * called.
     */
    private String family = "native";

    private PullInfos pullInfos;

    /**
     * Pull object delivered by a non-list result; cleared at the start of each load.
     */
    private IInnerPull sucessPull;

    /**
     * This and listenOn are scheduler ids passed unchanged to RxBase executeOn and observerOn.
     */
    private int executeOn;

    private int listenOn;

    /**
     * Volatile because load sets it and the observer callback clears it, possibly on the listenOn
     * scheduler.
     */
    private volatile boolean isLoading = false;

    public AdPull asInterstitial() {
        this.family = "interstitial";
        return this;
    }

    public AdPull asReward() {
        this.family = "reward";
        return this;
    }

    public AdPull info(PullInfos infos) {
        this.pullInfos = infos;
        return this;
    }

    /**
     * Overwrites the count in the PullInfos given to info, so info must be called first.
     */
    protected void changeNum(int num) {
        this.pullInfos.num = num;
    }

    public AdPull executeOn(int scheduler) {
        this.executeOn = scheduler;
        return this;
    }

    public AdPull listenOn(int scheduler) {
        this.listenOn = scheduler;
        return this;
    }

    public AdPull handler(IAdHandler ad) {
        this.handler = ad;
        return this;
    }

    /**
     * Emitter captured when the chain runs; show hands it to the loaded pull so later events such
     * as click or close reach this AdPull's observer.
     */
    private ISender sender;

    /**
     * hasCache is forwarded to PullChain, and the one-argument overload passes true. pullInfos is
     * read in the observer, so info must have been set.
     */
    public void load(final Activity activity, boolean hasCache) {
        sucessPull = null;
        isLoading = true;
        final WeakReference<Activity> activityRef = new WeakReference<>(activity);
        RxBase.create(new IObserved() {
            @Override
            public void observed(ISender sender) {
                AdPull.this.sender = sender;
                new PullChain(activityRef, pullInfos, family, hasCache, sender).process();
            }
        }).executeOn(executeOn).observerOn(listenOn).observer(new IObserver() {
            @Override
            public void observer(String code, Object o) {
                isLoading = false;
                Log.d("ad-request", "pull " + pullInfos.adId + ","
                        + "code " + code);
                // A list result carries native responses and goes to the handler as is; anything
                // else is a code-only event.
                if (o instanceof ArrayList) {
                    if (handler != null) {
                        handler.onHandler(code, (ArrayList<NativeResponseInfo>) o);
                    }
                } else {
                    // An IInnerPull payload marks the pull that loaded and enables show; the
                    // handler still gets null.
                    boolean isTarget = o instanceof IInnerPull;
                    if (isTarget) {
                        sucessPull = (IInnerPull) o;
                    }
                    if (handler != null) {
                        handler.onHandler(code, null);
                    }

                    // On close the pull is released from PullCache, after the handler has seen the
                    // event.
                    if ("close".equals(code) && isTarget) {
                        PullCache.get().release((IInnerPull) o);
                    }
                }
            }
        });
    }

    public void load(final Activity activity) {
        load(activity, true);
    }

    /**
     * True only while the recorded pull itself reports success.
     */
    public final boolean isSucess() {
        return sucessPull != null && sucessPull.isSuccess();
    }

    public final boolean isLoading() {
        return isLoading;
    }

    /**
     * 展现不支持native
     */
    public final boolean show(Activity activity) {
        // Rebinds the pull's sender before showing, so the events of this show flow through the
        // observer set up in load.
        if (isSucess()) {
            sucessPull.resetSender(sucessPull.getId(), sender);
            sucessPull.show(activity);
            return true;
        }
        return false;
    }


    /**
     * Maps success to onSucess with the list, failed to onFailed, and every other code to
     * defaultHandler.
     */
    public static abstract class NativeListener implements IAdHandler {
        @Override
        public void onHandler(String code, ArrayList<NativeResponseInfo> response) {
            switch (code) {
                case "success":
                    onSucess(response);
                    break;
                case "failed":
                    onFailed();
                    break;
                default:
                    defaultHandler();
            }
        }

        public void defaultHandler() {

        }

        public abstract void onFailed();

        public abstract void onSucess(ArrayList<NativeResponseInfo> response);
    }

    /**
     * Maps the five reward codes to their callbacks; unknown codes go to defaultHandler.
     */
    public static abstract class RewardListener implements IAdHandler {
        @Override
        public void onHandler(String code, ArrayList<NativeResponseInfo> response) {
            switch (code) {
                case "success":
                    onSucess();
                    break;
                case "failed":
                    onFailed();
                    break;
                case "earn":
                    onEarned();
                    break;
                case "click":
                    onClick();
                    break;
                case "close":
                    onClosed();
                    break;
                default:
                    defaultHandler();
            }
        }

        public void defaultHandler() {

        }

        public abstract void onEarned();

        public abstract void onClosed();

        public abstract void onFailed();

        public abstract void onSucess();

        public abstract void onClick();
    }

    /**
     * Makes onEarned a final no-op, so interstitial listeners implement only the other four
     * callbacks.
     */
    public static abstract class InterstitialListener extends RewardListener {
        @Override
        public final void onEarned() {

        }
    }

}
