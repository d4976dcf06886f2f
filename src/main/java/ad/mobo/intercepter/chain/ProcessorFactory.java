/*
 * Singleton registry that maps a type and level to a processor class and creates instances of it
 * by reflection. Default registrations stay until replaced. Temporary ones are consumed by the
 * first create for their key. create returns null whenever no class is registered or instantiation
 * fails.
 */
package ad.mobo.intercepter.chain;

import ad.mobo.intercepter.interfaces.IProcessor;

import java.util.HashMap;

public class ProcessorFactory {

    private static final ProcessorFactory ourInstance = new ProcessorFactory();

    public static ProcessorFactory getInstance() {
        return ourInstance;
    }

    /**
     * Permanent entries, created lazily on the first addDefault.
     */
    private HashMap<ProcessorKey, Class<? extends IProcessor>> processorClss;

    /**
     * One-shot entries, created lazily on the first addTemporary.
     */
    private HashMap<ProcessorKey, Class<? extends IProcessor>> tempClss;

    private ProcessorFactory() {

    }

    public ProcessorFactory addDefault(final String type, final int level, final Class<? extends IProcessor> pc) {
        return addDefault(new ProcessorKey(type, level), pc);
    }

    public ProcessorFactory addDefault(final ProcessorKey processorKey, final Class<? extends IProcessor> pc) {
        // A null class is ignored, which leaves any existing entry for the key in place.
        if (pc == null) {
            return this;
        }
        if (processorClss == null) {
            processorClss=new HashMap<>();
        }
        // A second registration for an equal key replaces the first, since keys compare by type
        // and level.
        processorClss.put(processorKey,pc);
        return this;
    }

    public ProcessorFactory addTemporary(String type, int level, final Class<? extends IProcessor> pc) {
        return addTemporary(new ProcessorKey(type, level), pc);
    }

    public ProcessorFactory addTemporary(final ProcessorKey processorKey, final Class<? extends IProcessor> pc) {
        if (pc == null) {
            return this;
        }
        if (tempClss == null) {
            tempClss=new HashMap<>();
        }
        tempClss.put(processorKey,pc);
        return this;
    }

    public IProcessor create(final ProcessorKey processorKey) {
        if (processorKey == null) {
            return null;
        }
        // Temporary entries are used once and take precedence over defaults
        Class<? extends IProcessor> processorClass= null;
        if (tempClss != null) {
            processorClass = tempClss.get(processorKey);
            if (processorClass != null) {
                tempClss.remove(processorKey);
            }
        }
        if (processorClass == null && processorClss != null) {
            processorClass = processorClss.get(processorKey);
        }

        if (processorClass == null) {
            return null;
        }
        try {
            // The class needs an accessible no-argument constructor; without one the exception is
            // swallowed and null is returned.
            return processorClass.newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            return null;
        }
    }

    public IProcessor create(String type, int level) {
        return create(new ProcessorKey(type, level));
    }
}
