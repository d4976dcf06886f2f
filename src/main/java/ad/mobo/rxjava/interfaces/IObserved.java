/*
 * Callback that is handed the sender the observed side emits events through.
 */
package ad.mobo.rxjava.interfaces;

/**
 * 被观察者 订阅用户时候的回调
 */
public interface IObserved {

    void observed(ISender sender);
}
