/*
 * Runs one piece of observed work on one scheduler and passes each event it sends to an observer
 * on another scheduler. create wraps the work, executeOn and observerOn pick the two schedulers
 * and return the same instance for chaining, and observer starts everything. Both schedulers are
 * read when observer is called, so set them before that call. Events travel through an ISender
 * that reposts each one onto the observer's handler. IO work from every instance shares one
 * background thread, started on first use.
 */
package ad.mobo.rxjava.observe;

import ad.mobo.rxjava.interfaces.IHandler;
import ad.mobo.rxjava.interfaces.IObserved;
import ad.mobo.rxjava.interfaces.IObserver;
import ad.mobo.rxjava.interfaces.ISender;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Minimal observable: the observed work runs on the executeOn scheduler, and each event it sends
 * reaches the observer on the observerOn scheduler. Both default to MAIN.
 */
public class RxBase {

    /**
     * The main thread; work submitted from the main thread runs at once. Any unknown value means
     * MAIN too.
     */
    public static final int MAIN = 0;
    /**
     * One shared background worker thread.
     */
    public static final int IO = 2;

    /**
     * Shared by every RxBase. Its thread starts at most once, on the first init, because init is
     * synchronized and tests handler for null.
     */
    private static final IHandler IO_HANDLER = new IHandler() {
        private Handler handler;

        @Override
        public synchronized void init() {
            if (handler == null) {
                HandlerThread thread = new HandlerThread("rx-io");
                thread.setDaemon(true);
                thread.start();
                handler = new Handler(thread.getLooper());
            }
        }

        @Override
        public void submit(Runnable runnable) {
            // Relies on init having run first; getHandler calls init before returning any handler,
            // so handler is set by then. Tasks run one at a time, in the order they were posted.
            handler.post(runnable);
        }
    };

    private IObserved observed;
    /**
     * getHandler tests only for IO, so any value other than IO runs on the main thread.
     */
    private int executeOn = MAIN;
    private int observerOn = MAIN;

    private RxBase(IObserved observed) {
        this.observed = observed;
    }

    public static RxBase create(IObserved observed) {
        return new RxBase(observed);
    }

    public RxBase executeOn(int scheduler) {
        this.executeOn = scheduler;
        return this;
    }

    public RxBase observerOn(int scheduler) {
        this.observerOn = scheduler;
        return this;
    }

    /**
     * Subscribes the observer and starts the observed work.
     */
    public void observer(final IObserver observer) {
        // Resolved once per subscription and captured by the sender, so changing observerOn later
        // does not affect this subscription.
        final IHandler listen = getHandler(observerOn);
        final ISender sender = new ISender() {
            @Override
            public void sendEvent(final String event, final Object msg) {
                // Each event is posted on its own. On MAIN, a send made from the main thread
                // reaches the observer inside sendEvent, before sendEvent returns.
                listen.submit(new Runnable() {
                    @Override
                    public void run() {
                        observer.observer(event, msg);
                    }
                });
            }
        };
        // With executeOn MAIN and observer called on the main thread, the observed work runs to
        // its end before observer returns.
        getHandler(executeOn).submit(new Runnable() {
            @Override
            public void run() {
                observed.observed(sender);
            }
        });
    }

    private static IHandler getHandler(int scheduler) {
        // Non-IO schedulers get a new main-thread handler on each call, so these handlers share no
        // state.
        IHandler handler = scheduler == IO ? IO_HANDLER : new IHandler() {
            private Handler main;

            @Override
            public void init() {
                main = new Handler(Looper.getMainLooper());
            }

            @Override
            public void submit(Runnable runnable) {
                // Main-thread callers run the task at once instead of waiting for the next loop
                // turn; calls from any other thread are queued on the main looper.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    runnable.run();
                } else {
                    main.post(runnable);
                }
            }
        };
        handler.init();
        return handler;
    }
}
