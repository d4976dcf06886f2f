package ad.mobo.base.request;

import ad.mobo.base.bean.NativeResponseInfo;

import java.util.ArrayList;

/**
 * Receives every result code of an AdPull as a string.
 */
public interface IAdHandler {
    /**
     *
     * @param code
     *        success,failed,click,close,earn
     *        success和failed对原生广告或者插屏，激励广告都有效
     *        激励广告额外有earn code，即奖励事件
     *        click和close，原生广告没有，激励广告有
     * @param response  只有原生广告load后，设置onSucess 会收到有效值，其他都是null
     */
    public void onHandler(String code, ArrayList<NativeResponseInfo> response);
}
