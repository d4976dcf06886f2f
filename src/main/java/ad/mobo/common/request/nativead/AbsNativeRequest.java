package ad.mobo.common.request.nativead;

import ad.mobo.base.AdUtil;
import ad.mobo.base.bean.NativeResponseInfo;
import ad.mobo.base.manager.ValidManager;
import ad.mobo.common.request.AbsRequest;

import java.util.ArrayList;

/**
 * Base for native requests: on success it releases pending responses and this request, and reports
 * a pull only when messageEnable is true.
 */
public abstract class AbsNativeRequest extends AbsRequest {
    @Override
    protected void doSucessMessage(ArrayList<NativeResponseInfo> responses, boolean messageEnable) {
        ValidManager.get().releaseDelay(responses);
        ValidManager.get().releaseNow(this);
        if (messageEnable)
            AdUtil.sendPullSucess(sender);
    }

    @Override
    public String getFamily() {
        return "native";
    }
}
