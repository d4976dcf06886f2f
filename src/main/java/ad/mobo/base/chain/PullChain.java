/*
 * Drives one ad slot pull as a sequence of processors chosen by a single index: index 0 is the pre
 * step, 1 through the entry count are one ad step per entry, and the next index is the result
 * step. getCurLevel and getCurType report the step for the current index, and initProcessor feeds
 * that step its input and then advances the index, so both must be read before initProcessor for
 * the same step. The static block registers the three processor classes with the factory when this
 * class loads.
 */
package ad.mobo.base.chain;

import ad.mobo.base.bean.AdInput;
import ad.mobo.base.bean.AdResultInput;
import ad.mobo.base.bean.PullInfos;
import ad.mobo.intercepter.chain.AbsChain;
import ad.mobo.intercepter.chain.ProcessorFactory;
import ad.mobo.intercepter.interfaces.IProcessor;
import ad.mobo.rxjava.interfaces.ISender;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * <pre>
 *     desc   : 一个广告的拉取过程，包括2个处理器和多个广告业务处理器
 * </pre>
 */

public class PullChain extends AbsChain {

    private PullInfos pullInfos ;
    private volatile int curIndex = 0 ;
    private WeakReference<Activity> acitivityRef ;
    private String family ;
    private ISender sender ;
    private boolean hasCache = true ;

    public PullChain(WeakReference<Activity> ref , PullInfos infos , String family , ISender sender) {
        this.pullInfos = infos ;
        this.acitivityRef = ref ;
        this.family = family ;
        this.sender = sender ;
        curIndex = 0 ;
        hasCache = true ;
    }

    public PullChain(WeakReference<Activity> ref , PullInfos infos , String family , boolean hasCache , ISender sender) {
        this.pullInfos = infos ;
        this.acitivityRef = ref ;
        this.family = family ;
        this.sender = sender ;
        curIndex = 0 ;
        this.hasCache = hasCache ;
    }

    @Override
    protected int getCurLevel() {
        // Example with two entries: index 0 is pre, 1 and 2 are ad, 3 is result, and 4 or more
        // gives -1 here and an empty type below.
        if (curIndex == 0){
            return IProcessor.LEVEL_PRE ;
        } else if(curIndex <= pullInfos.size()){
            return IProcessor.LEVEL_AD ;
        } else if (curIndex == pullInfos.size() + 1){
            return IProcessor.LEVEL_RESULT ;
        }
        return -1 ;
    }

    @Override
    protected String getCurType() {
        if (curIndex == 0) {
            return PreProcessor.TYPE ;
        } else if( curIndex <= pullInfos.size()) {
            return AdProcessor.TYPE ;
        } else if(curIndex == pullInfos.size() + 1){
            return ResultProcessor.TYPE ;
        }
        return "" ;
    }

    @Override
    protected void initProcessor(IProcessor processor) {
        if (curIndex == 0){
            processor.init(pullInfos);
        } else if(curIndex <= pullInfos.size()){
            // Index i maps to entry i-1 because index 0 is the pre step; each ad input carries the
            // slot's num and this chain's cache flag.
            processor.init(new AdInput(acitivityRef , pullInfos.getInfoAt(curIndex - 1),family ,pullInfos.num, hasCache));
        } else if (curIndex == pullInfos.size() + 1){
            processor.init(new AdResultInput(pullInfos,sender,family));
        }
        curIndex ++ ;
    }

    static {
        ProcessorFactory.getInstance().addDefault( PreProcessor.class.getSimpleName(), IProcessor.LEVEL_PRE, PreProcessor.class) ;
        ProcessorFactory.getInstance().addDefault( AdProcessor.class.getSimpleName(), IProcessor.LEVEL_AD, AdProcessor.class) ;
        ProcessorFactory.getInstance().addDefault( ResultProcessor.class.getSimpleName(), IProcessor.LEVEL_RESULT, ResultProcessor.class) ;
    }
}
