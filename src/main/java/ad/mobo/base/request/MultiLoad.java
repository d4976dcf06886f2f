/*
 * Loads native ads page by page toward a total and forwards them to an outer NativeListener. It
 * registers itself as the AdPull's handler and sets the request count before each load. In
 * onSucess it drops responses already delivered, then stores and forwards the rest. Whether the
 * count is cumulative or per page depends on a GrayManager flag read once in the constructor.
 */
package ad.mobo.base.request;

import ad.mobo.base.bean.NativeResponseInfo;
import ad.mobo.base.bean.PullInfos;
import ad.mobo.base.manager.GrayManager;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 加载Native的多条请求类，输出是列表
 */

public class MultiLoad extends AdPull.NativeListener {

    private AdPull pull;

    private AdPull.NativeListener listener;

    /**
     * Every response delivered so far; its size is what load compares against totalNum.
     */
    private ArrayList<NativeResponseInfo> returnInfos;

    private int eachPage;

    private int totalNum;

    private boolean hasCache;

    public MultiLoad() {
        pull = new AdPull();
        eachPage = 1;
        totalNum = 2;
        // Cache mode is on when the gray value is at least 1.
        hasCache = (GrayManager.getInstance().getInt(GrayManager.AD_NATIVE_ALIVE, GrayManager.NATIVE_ADLIVE_DEF) >= 1);
    }

    public MultiLoad info(PullInfos infos) {
        pull.info(infos);
        return this;
    }

    public MultiLoad executeOn(int scheduler) {
        pull.executeOn(scheduler);
        return this;
    }

    public MultiLoad listenOn(int scheduler) {
        pull.listenOn(scheduler);
        return this;
    }

    public MultiLoad paging(int totalNum, int eachpage) {
        this.totalNum = totalNum;
        this.eachPage = eachpage;
        return this;
    }

    /**
     * Must be called for results to reach the outer listener, since it also installs this object
     * as the AdPull handler.
     */
    public MultiLoad handler(AdPull.NativeListener handler) {
        this.listener = handler;
        pull.handler(this);
        return this;
    }

    public void load(Activity activity) {
        int has = (returnInfos != null ? returnInfos.size() : 0);
        if (has >= totalNum) {
            //已经有足够的广告数据，不需要请求
            return;
        }

        if (hasCache) {
            //有缓存可加，不需要严格控制缓存
            int need = has + eachPage;
            if (need >= totalNum) {
                need = totalNum;
            }
            pull.changeNum(need);
        } else {
            //无缓存可加，只有一次机会,因此可以把能加全加完整
            int need = eachPage;
            // Without the cache only the new page is asked for, trimmed to what is left, e.g.
            // totalNum 5, has 4 and eachPage 2 asks for 1.
            if (need + has > totalNum) {
                need = totalNum - has;
            }
            pull.changeNum(need);
        }
        pull.load(activity, hasCache);
    }

    @Override
    public void onFailed() {
        if (listener != null) {
            listener.onFailed();
        }
    }


    @Override
    public void onSucess(ArrayList<NativeResponseInfo> response) {
        if (listener != null) {
            //回调给listener
            if (returnInfos != null && !returnInfos.isEmpty()) {
                //遍历，去掉重复
                int index = returnInfos.size();
                for (int i = 0; i < index; i++) {
                    // Removal uses equals, so entries already in returnInfos are not delivered
                    // twice.
                    response.remove(returnInfos.get(i));
                }
            }
            if (returnInfos == null) {
                returnInfos = new ArrayList<>();
            }
            //移动到已加载列表
            returnInfos.addAll(response);
            listener.onSucess(response);
        }
    }


    @Override
    public void defaultHandler() {
        if (listener != null) {
            listener.defaultHandler();
        }
    }
}
