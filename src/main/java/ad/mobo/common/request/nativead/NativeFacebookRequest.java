/*
 * Loads up to num Facebook native ads through a NativeAdsManager and delivers them as
 * NativeResponseInfo entries tagged "facebook". When the manager reports its ads loaded, they are
 * drained on the RxBase IO executor. The list goes out as a "success" event to an observer that
 * calls sucess. Errors go straight to failed, and isSuccess asks the manager whether it has
 * loaded.
 */
package ad.mobo.common.request.nativead;

import ad.mobo.base.bean.NativeResponseInfo;
import ad.mobo.rxjava.interfaces.IObserved;
import ad.mobo.rxjava.interfaces.IObserver;
import ad.mobo.rxjava.interfaces.ISender;
import ad.mobo.rxjava.observe.RxBase;

import android.app.Activity;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;

import java.util.ArrayList;

public class NativeFacebookRequest extends AbsNativeRequest {

    /**
     * Recreated on each startLoad and read again by the drain step to pull ads.
     */
    private NativeAdsManager manager;

    @Override
    public void startLoad(Activity ctx) {
        manager = new NativeAdsManager(ctx, id, num);
        manager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                RxBase.create(new IObserved() {
                    @Override
                    public void observed(ISender sender) {
                        // Pulls ads with nextNativeAd until num are collected or the next ad, or
                        // its internal ad, is null; e.g. num 3 with two usable ads gives a list of
                        // two.
                        NativeAd ad = manager.nextNativeAd();
                        ArrayList<NativeResponseInfo> lists = new ArrayList<>();
                        while (lists.size() < num) {
                            if (ad != null && ad.getInternalNativeAd() != null) {
                                lists.add(new NativeResponseInfo(ad, "facebook", id));
                                ad = manager.nextNativeAd();
                            } else {
                                // no more usable ads available
                                break;
                            }
                        }
                        // The list is sent even when empty, so zero usable ads still ends in
                        // sucess.
                        sender.sendEvent("success", lists);
                    }
                }).executeOn(RxBase.IO).observer(new IObserver() {
                    @Override
                    public void observer(String event, Object msg) {
                        // The observer ignores the event name and calls sucess only for an
                        // ArrayList payload.
                        if (msg instanceof ArrayList) {
                            sucess((ArrayList) msg);
                        }
                    }
                });

            }

            @Override
            public void onAdError(AdError adError) {
                failed(adError.getErrorMessage(), adError.getErrorCode());
            }
        });
        //提前加载
        manager.loadAds();
    }

    @Override
    public boolean isSuccess() {
        try {
            return manager != null && manager.isLoaded();
        } catch (Exception e) {
            return super.isSuccess();
        }
    }

    @Override
    public String getPlatform() {
        return "facebook";
    }

}
