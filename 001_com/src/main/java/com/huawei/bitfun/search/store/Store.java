package com.huawei.bitfun.search.store;

import java.util.Map;

/**
 * Store
 *
 */
public interface Store<K, V> {
    /**
     * addElement
     *
     * @param key key
     * @param value value
     */
    void addElement(K key, V value);

    /**
     * updateElement
     *
     * @param key key
     * @param newValue newValue
     * @return V
     */
    V updateElement(K key, V newValue);

    /**
     * deleteElement
     *
     * @param key key
     * @return V
     */
    V deleteElement(K key);

    /**
     * getElement
     *
     * @param key key
     * @return element
     */
    V getElement(K key);

    /**
     * getAllEntries
     * @return Map
     */
    Map<K, V> getAllEntries();

    /**
     * contains index
     *
     * @param key indexName
     * @return true or false
     */
    boolean containsKey(K key);

    /**
     * close
     */
    default void close() {
    }
}
