/*
 * Works like the keyed pool but keeps one bounded, duplicate-free, last-in-first-out list. num is
 * 2 unless the value passed is above 1.
 */
package ad.mobo.pool;

import java.util.ArrayList;

/**
 *同一类型对象的缓存池。
 * @param <T>
 */
public class SinglePools<T> {

    private int num = 2;
    private volatile ArrayList<T> caches;

    public SinglePools(int num) {
        if(num > 1)
            this.num = num;
        caches = new ArrayList<>(this.num);
    }

    public synchronized void release(T t){

        if(t == null)
            return;

        // When the pool is full, the released object is simply not kept.
        if(caches.size() >= num)
            return;

        if (caches.contains(t))
            return;

        caches.add(t);

    }

    public synchronized T get(){

        if(caches.isEmpty())
            return null;

        int index = caches.size() -1;

        T t = caches.get(index);

        caches.remove(index);

        return t;

    }


}
