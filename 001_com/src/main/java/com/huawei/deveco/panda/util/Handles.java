/*
 * Gives out sequential integer handles for stored values and looks them up by handle later.
 * Handles start at 1000 unless the constructor is given another start.
 */
package com.huawei.deveco.panda.util;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public final class Handles<T> {
    private int nextHandle = 1000;
    private Map<Integer, T> handleMap = new HashMap<Integer, T>();

    public Handles() {
    }

    public Handles(int nextHandle) {
        this.nextHandle = nextHandle;
    }

    /**
     * Always goes back to 1000, even if the instance was built with a different start, and drops
     * every stored value.
     */
    public void reset() {
        nextHandle = 1000;
        handleMap.clear();
    }

    /**
     * Post-increment: the first create on a default instance returns 1000, the next one 1001.
     * There is no bound check, so the counter wraps after Integer.MAX_VALUE.
     */
    public int create(T value) {
        int handle = nextHandle++;
        handleMap.put(handle, value);
        return handle;
    }

    @Nullable
    public T get(int handle) {
        return handleMap.get(handle) == null ? null : handleMap.get(handle);
    }

    /**
     * Returns elseValue both for an unknown handle and for a handle mapped to null.
     */
    public T get(int handle, T elseValue) {
        return handleMap.get(handle) == null ? elseValue : handleMap.get(handle);
    }
}
