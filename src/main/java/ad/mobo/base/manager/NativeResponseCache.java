/*
 * Holding area for native ad responses, grouped into one list per id. put appends responses and
 * empties the caller's list, get hands back up to num entries taken from the tail, and release
 * removes entries by equality. ValidManager calls put and schedules release after the native alive
 * time. Every method is synchronized on the singleton.
 */
package ad.mobo.base.manager;

import ad.mobo.base.bean.NativeResponseInfo;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class NativeResponseCache {
    private NativeResponseCache() {

    }

    private static final NativeResponseCache ourInstance = new NativeResponseCache();

    public static NativeResponseCache getInstance() {
        return ourInstance;
    }

    /**
     * Created on first put; until then every get returns null and the release calls do nothing.
     */
    private HashMap<String, ArrayList<NativeResponseInfo>> nativeMap;


    public synchronized void release(NativeResponseInfo info) {
        if (nativeMap == null || info == null) {
            return;
        }

        // ArrayList.remove uses equals and drops only the first matching entry.
        ArrayList<NativeResponseInfo> list = nativeMap.get(info.id);
        if (list == null) {
            return;
        }
        list.remove(info);
    }

    public synchronized void release(ArrayList<NativeResponseInfo> responseInfoList) {
        if (nativeMap == null || responseInfoList == null || responseInfoList.isEmpty()) {
            return;
        }

        //此时可以认为这个集合是一种类型的
        ArrayList<NativeResponseInfo> list = nativeMap.get(responseInfoList.get(0).id);
        if (list == null) {
            return;
        }

        int size = responseInfoList.size();

        for (int i = 0; i < size; i++) {
            list.remove(responseInfoList.get(i));
        }

        // The caller's list is emptied once its entries are removed.
        responseInfoList.clear();
    }


    /**
     * @param useAndRemove 是否需要使用并且移除，仅当原生广告存活时间不大于1分钟时生效
     */
    public synchronized ArrayList<NativeResponseInfo> get(String id, int num, boolean useAndRemove) {
        if (nativeMap == null) {
            return null;
        }

        if (TextUtils.isEmpty(id)) {
            return null;
        }

        if (num < 1) {
            return null;
        }

        ArrayList<NativeResponseInfo> list = nativeMap.get(id);
        if (list == null) {
            return null;
        }

        useAndRemove = useAndRemove && GrayManager.getInstance().getInt(GrayManager.AD_NATIVE_ALIVE, GrayManager.NATIVE_ADLIVE_DEF) <= 1;
        // When the list holds no more than num entries, the stored list object itself is returned,
        // so changes the caller makes reach the cache unless the entry was just removed.
        if (list.size() <= num) {
            //当前集合不够，直接返回
            if (useAndRemove) {
                //由于直接返回，那么此时如果使用并且移除，就直接移除当前缓存
                nativeMap.remove(id);
            }
            return list;
        }

        /**
         * 为了管理方便，返回对象规则，除了key区分之外，每次remove就从尾部获取
         * */
        int position = list.size() - 1;
        ArrayList<NativeResponseInfo> returnList = new ArrayList<>(num);
        NativeResponseInfo info;
        // With 5 entries and num 2, the entries at index 4 and 3 are returned in that order, and
        // with removal 3 remain; removing at the tail leaves lower indexes unchanged, so position
        // stays valid.
        for (int i = 0; i < num; i++, position--) {
            info = list.get(position);
            if (useAndRemove) {
                list.remove(position);
            }

            returnList.add(info);
        }
        return returnList;
    }


    public synchronized ArrayList<NativeResponseInfo> get(String id, int num) {
        return get(id, num, false);
    }

    public synchronized ArrayList<NativeResponseInfo> get(String id) {
        return get(id, 1, false);
    }


    public synchronized void put(NativeResponseInfo info) {
        ArrayList<NativeResponseInfo> list = new ArrayList<>(1);
        list.add(info);
        put(list);
    }

    public synchronized void put(ArrayList<NativeResponseInfo> responseInfoList) {
        if (responseInfoList == null || responseInfoList.isEmpty()) {
            return;
        }

        if (nativeMap == null) {
            nativeMap = new HashMap<>();
        }

        //此时可以认为这个集合是一种类型的
        String key = responseInfoList.get(0).id;
        ArrayList<NativeResponseInfo> list = nativeMap.get(key);
        if (list == null) {
            list = new ArrayList<>();
            nativeMap.put(key, list);
        }

        int size = responseInfoList.size();
        for (int i = 0; i < size; i++) {
            list.add(responseInfoList.get(i));
        }
        responseInfoList.clear();
    }


}
