package ad.mobo.rxjava.interfaces;

/**
 * Emits named events, each with an optional payload object.
 */
public interface ISender {
    /**
     * 发送的事件名
     * @param event
     * @param msg
     */
    void sendEvent(String event, Object msg);
}
