/*
 * Receives each event as a name together with an untyped payload.
 */
package ad.mobo.rxjava.interfaces;

public interface IObserver {
    void observer(String event,Object msg);
}
