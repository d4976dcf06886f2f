/*
 * Loads up to num myTarget native ads for numeric slot id, with video auto-loading on, and wraps
 * each in a NativeResponseInfo tagged "mytarget". Only the onLoad callback is registered here.
 */
package ad.mobo.common.request.nativead;

import ad.mobo.base.bean.NativeResponseInfo;

import android.app.Activity;

import com.my.target.nativeads.NativeAd;
import com.my.target.nativeads.NativeAdLoader;

import java.util.ArrayList;
import java.util.List;

public class NativeMytargeRequest extends AbsNativeRequest {
    private NativeAdLoader loader;

    @Override
    public void startLoad(Activity ctx) {
        // id must parse as an integer; Integer.valueOf throws otherwise.
        loader = NativeAdLoader.newLoader(Integer.valueOf(id), num, ctx);
        loader.setOnLoad(new NativeAdLoader.OnLoad() {
            @Override
            public void onLoad(List<NativeAd> list) {
                ArrayList<NativeResponseInfo> infoList = new ArrayList<>();
                // Each ad is wrapped in list order.
                for (NativeAd nativeAd : list) {
                    infoList.add(new NativeResponseInfo(nativeAd, "mytarget", id));
                }
                sucess(infoList);
            }
        });
        loader.setAutoLoadVideo(true);
        loader.load();
    }

    @Override
    public String getPlatform() {
        return "mytarget";
    }
}
