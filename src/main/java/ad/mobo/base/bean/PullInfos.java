/*
 * Holds all entries for one ad slot id plus a count used for native requests. Builder rejects a
 * null or empty entry list; sortedAndValid reorders and filters the entries, and size and
 * getInfoAt let the chain walk them by index.
 */
package ad.mobo.base.bean;

import android.text.TextUtils;
import android.util.AndroidRuntimeException;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 广告请求用到的数据集合,包括一个广告位的所有中介对象
 * </pre>
 */

public class PullInfos {

    public String adId ;//广告id
    protected List<AdInfo> adInfos = new ArrayList<>() ;//同一个广告位id 有多个广告信息
    public int num = 1 ;//原生广告才会用到

    private PullInfos() {
    }

    public boolean isInvalid() {
        return adInfos.isEmpty() ;
    }

    public int size(){
        return adInfos.size() ;
    }

    public AdInfo getInfoAt (int index){
        return adInfos.get(index) ;
    }

    /**
     * For each key in order, keeps the first entry whose type contains it; entries matching no key
     * are dropped, and one entry is kept twice if it matches two keys. Example: keys admob,
     * facebook with types facebook_banner, admob gives admob then facebook_banner.
     */
    public void sortedAndValid(List<String> keys){
        List<AdInfo> newInfos = new ArrayList<>() ;
        for (String key : keys){
            for(AdInfo info : adInfos) {
                if(!TextUtils.isEmpty(info.type) && info.type.contains(key)) {
                    newInfos.add(info) ;
                    break;
                }
            }
        }
        // build shares the Builder's list instead of copying it, so this clear empties the list
        // the caller passed to setAdInfos.
        adInfos.clear() ;
        adInfos = newInfos ;
    }

    public static class Builder {
        protected String adId ;//广告id
        protected List<AdInfo> adInfos = new ArrayList<>();
        protected int num = 1 ;//原生广告才会用到

        public Builder() {

        }
        public Builder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public Builder setAdInfos(List<AdInfo> adInfos) {
            if (adInfos == null || adInfos.isEmpty()){
                throw new AndroidRuntimeException("please check param") ;
            }
            this.adInfos = adInfos;
            return this;
        }

        public Builder setNum(int num){
            this.num = num ;
            return this ;
        }

        public PullInfos build(){
            PullInfos info = new PullInfos() ;
            info.num = this.num ;
            info.adId = this.adId ;
            info.adInfos = this.adInfos ;
            return info ;
        }
    }
}
