/*
 * Immutable holder for two child counts of a variable, indexed and named, set once in the
 * constructor and read through getters without any range check.
 */
package com.huawei.deveco.panda.bridge;

/**
 * Indicates the number of variables contained in a variable.
 */
public final class PropCount {
    private int indexedVariables;
    private int namedVariables;

    public PropCount(int indexedVariables, int namedVariables) {
        this.indexedVariables = indexedVariables;
        this.namedVariables = namedVariables;
    }

    public int getIndexedVariables() {
        return indexedVariables;
    }

    public int getNamedVariables() {
        return namedVariables;
    }
}
