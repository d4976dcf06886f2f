/*
 * Process-wide pool of idle processors keyed by type and level, with every get and release
 * synchronized on the singleton.
 */
package ad.mobo.intercepter.chain;

import ad.mobo.intercepter.interfaces.IProcessor;
import ad.mobo.pool.MutlPools;

public class ProcessorPools {

    private static final ProcessorPools ourInstance = new ProcessorPools();

    public static ProcessorPools getInstance() {
        return ourInstance;
    }

    private MutlPools<ProcessorKey, IProcessor> pools;

    private ProcessorPools() {
        pools=new MutlPools<>(3);
    }

    public synchronized IProcessor get(final ProcessorKey key) {
       return pools.get(key);
    }

    public synchronized IProcessor get(final String type, final int level) {
        return get(new ProcessorKey(type, level));
    }

    public synchronized void release(IProcessor processor) {
        if (processor == null) {
            return;
        }
        // The key comes from the processor's own type and level, so it is filed under whatever
        // those report now; null processors are ignored.
        ProcessorKey key = new ProcessorKey(processor.getType(), processor.getLevel());
        pools.release(key, processor);
    }

}
