/*
 * Picks the first ready ad among a slot's entries and reports it to the request's sender.
 * getResult walks the entries in their current order, asking the native response cache for the
 * native family and the pull cache otherwise, and sends success with the found data, or failed if
 * none is ready or the list is empty.
 */
package ad.mobo.base.bean;

import ad.mobo.base.AdUtil;
import ad.mobo.base.interfaces.IInnerPull;
import ad.mobo.base.manager.NativeResponseCache;
import ad.mobo.base.manager.PullCache;
import ad.mobo.rxjava.interfaces.ISender;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

/**
 * <pre>
 *     desc   : result processor input
 * </pre>
 */

public class AdResultInput {

    public PullInfos infos ;
    public ISender sender ;
    public String family ;

    public AdResultInput(PullInfos infos , ISender sender , String family){
        this.infos = infos ;
        this.sender = sender ;
        this.family = family ;
    }

    public void getResult() {
        // Without a sender there is no one to report to, so nothing is sent, not even a failure.
        if (sender == null ) return;
        if (infos == null || infos.size() < 1) {
            AdUtil.sendPullFail(sender) ;
            return;
        }
        int size = infos.size();
        for (int i = 0; i < size; i++) {
            // A null or other family takes the pull branch. Example: entries A and B, where A has
            // no valid pull and B has a successful one; B is rebound to this sender and sent as
            // success.
            if (TextUtils.equals(family , PullKey.FAMILY_NATIVE)) {
                ArrayList<NativeResponseInfo> adResponses = NativeResponseCache.getInstance().get(infos.getInfoAt(i).id, infos.num, true);
                if (adResponses != null && !adResponses.isEmpty()) {
                    Log.d("ad-request", "result processor sucess!");
                    sender.sendEvent("success", adResponses);
                    return;
                }
            } else {
                IInnerPull pull = PullCache.get().getValidPull(infos.getInfoAt(i).id, true);
                if (pull != null && pull.isSuccess()) {
                    pull.resetSender(infos.getInfoAt(i).id, sender);
                    Log.d("ad-request", "result processor sucess!");
                    sender.sendEvent("success", pull);
                    return;
                }
            }
        }
        Log.d("ad-request", "result processor failed!");
        AdUtil.sendPullFail(sender);
    }
}
