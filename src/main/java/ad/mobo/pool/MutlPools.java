/*
 * Keeps a bounded pool of reusable objects for each key: release files a value under its key, and
 * get removes and returns the most recently filed value for that key. Both methods lock on the
 * pool.
 */
package ad.mobo.pool;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 一个key 多个value
 * @param <U>
 * @param <T>
 */
public class MutlPools<T,U> {

    private int num;
    private HashMap<T,ArrayList<U>> cacheMap;

    /**
     * 根据不同类型多个对象。
     * @param num
     */
    public MutlPools(int num) {
        if(num > 1){
            this.num = num;
        }
    }

    public synchronized void release(T key,U value){

        if(key == null || value == null)
            return;

        // The map is created on the first release, so get must handle a null map.
        if(cacheMap == null){
            cacheMap = new HashMap<>();
        }

        ArrayList<U> list = cacheMap.get(key);
        if(list == null){
            list = new ArrayList<>(num);
            cacheMap.put(key,list);
        }

        // Equal values are not queued twice for a key, and once a key holds num values any further
        // ones are dropped.
        if(list.contains(value))
            return;

        if(list.size() < num){
            list.add(value);
        }

    }

    public synchronized U get(T key){
        if(key == null || cacheMap == null || cacheMap.isEmpty())
            return null;

        ArrayList<U> list = cacheMap.get(key);
        if(list == null || list.isEmpty()){
            return null;
        }

        // Taking from the end makes the pool last-in, first-out and avoids shifting the list.
        int index = list.size() -1;
        U u = list.get(index);
        list.remove(index);

        return u;
    }

}
