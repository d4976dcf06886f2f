/*
 * Runs a chain of processors one at a time. Each one comes from ProcessorPools or, failing that,
 * from ProcessorFactory, for the type and level the subclass currently names. A processor is given
 * a sender and answers with a code: "next" starts the following processor, "skip_current_level"
 * moves past processors of a given level, and any other code throws. A finished processor goes
 * back to the pool only after its successor has been started.
 */
package ad.mobo.intercepter.chain;

import ad.mobo.intercepter.interfaces.IChain;
import ad.mobo.intercepter.interfaces.IProcessor;
import ad.mobo.rxjava.interfaces.IObserved;
import ad.mobo.rxjava.interfaces.IObserver;
import ad.mobo.rxjava.interfaces.ISender;
import ad.mobo.rxjava.observe.RxBase;

import android.util.AndroidRuntimeException;

public abstract class AbsChain implements IChain {

    @Override
    public final void process() {
        IProcessor processor=getProcessor();
        if (processor == null) {
            return;
        }
        process(processor);
    }

    private void process(final IProcessor processor) {
        RxBase.create(new IObserved() {
            @Override
            public void observed(ISender sender) {
                processor.process(sender);
            }
        }).observer(new IObserver() {
            @Override
            public void observer(String code, Object object) {
                boolean findOne=false;
                IProcessor chooseProcessor=null;
                switch (code) {
                    case "next":
                        // The successor is fetched before the current processor is released, so
                        // the pool cannot hand back the current one as its own successor.
                        AbsChain.this.process();
                        AbsChain.this.release(processor);
                        break;
                    case "skip_current_level":
                        if (object instanceof Integer) {
                            int processorLevel= (Integer) object;
                            // Drop processors of the skipped level until one of another level turns up
                            while (!findOne) {
                                // Each drawn candidate of the skipped level goes back to the pool
                                // before the next one is drawn.
                                if (chooseProcessor != null) {
                                    AbsChain.this.release(chooseProcessor);
                                }
                                chooseProcessor =AbsChain.this.getProcessor();
                                // Running out of processors ends the chain here.
                                if (chooseProcessor == null) {
                                    AbsChain.this.release(processor);
                                    return;
                                }
                                if (chooseProcessor.getLevel() != processorLevel) {
                                    findOne=true;
                                }
                            }
                            AbsChain.this.process(chooseProcessor);
                            AbsChain.this.release(processor);
                        } else {
                            throw new AndroidRuntimeException("data must be process level!");
                        }
                        break;
                    default:
                        throw new AndroidRuntimeException("chain has no this message " + code);
                }
            }
        });
    }

    protected final void release(IProcessor processor) {
        ProcessorPools.getInstance().release(processor);
    }

    protected final IProcessor getFromPools() {
        return ProcessorPools.getInstance().get(getCurType(), getCurLevel());
    }

    protected abstract String getCurType();

    protected abstract int getCurLevel();

    /**
     * Every processor handed out, pooled or new, passes through initProcessor first. Null means
     * neither source has one for the current type and level.
     */
    protected final IProcessor getProcessor() {
        IProcessor processor = getFromPools();
        if (processor == null) {
            processor=createNewProcessor();
        }
        if (processor == null) {
            return null;
        } else {
            initProcessor(processor);
            return processor;
        }
    }

    protected final IProcessor createNewProcessor() {
        return ProcessorFactory.getInstance().create(getCurType(),getCurLevel());
    }

    protected abstract void initProcessor(IProcessor processor);
}
