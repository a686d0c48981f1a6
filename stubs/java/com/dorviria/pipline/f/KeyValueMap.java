// Stand-in for the vendor media SDK (com.dorviria.pipline): a thread-safe map keeping insertion order.
package com.dorviria.pipline.f;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

public class KeyValueMap<K, V> {
    private final LinkedHashMap<K, V> map = new LinkedHashMap<>();

    public synchronized V put(K key, V value) {
        return map.put(key, value);
    }

    public synchronized V get(Object key) {
        return map.get(key);
    }

    public synchronized boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    public synchronized V remove(Object key) {
        return map.remove(key);
    }

    public synchronized int size() {
        return map.size();
    }

    public synchronized void clear() {
        map.clear();
    }

    public synchronized Collection<V> values() {
        return new ArrayList<>(map.values());
    }
}
