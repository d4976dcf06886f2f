/*
 * Contract for one ad loader: load requests ads for an id and takes an ISender, show displays a
 * loaded ad, and the string constants name the event types.
 */
package ad.mobo.base.interfaces;

import ad.mobo.rxjava.interfaces.ISender;

import android.app.Activity;

public interface IInnerPull extends IType{

    /**
     * 成功事件类型
     */
    String CODE_SUCCESS = "success";
    /**
     * 点击事件类型
     */
    String CODE_CLICK = "click";
    /**
     * 关闭事件类型
     */
    String CODE_CLOSE = "close";
    /**
     * 失败事件类型
     */
    String CODE_FAILED = "failed";
    /**
     * 奖励发放事件
     */
    String CODE_EARN = "earn";

    /**
     * 数据请求
     * @param id 数据请求key
     */
    void load(Activity activity, String id, int num, ISender sender);

    /**
     * 重新设置id以及sender
     */
    void resetSender(String id, ISender sender);

    /**
     * 当前资源是在读取过程中
     */
    boolean isLoading();

    /**
     * 当前读取的资源是否有效
     */
    boolean isSuccess();

    /**
     * 展现资源
     */
    boolean show(Activity activity);

    /**
     * PullCache calls destroy on a pooled pull before reusing it, so destroy must leave the pull
     * ready for a new load.
     */
    void destroy();
}
