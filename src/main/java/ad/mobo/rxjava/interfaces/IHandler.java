package ad.mobo.rxjava.interfaces;

/**
 * Runs submitted Runnables. Call init before submit.
 */
public interface IHandler {

    /**
     * 初始化
     */
    void init();

    /**
     * 每次都会进行提交一个Runnable
     * @param runnable
     */
    void submit(Runnable runnable);

}
