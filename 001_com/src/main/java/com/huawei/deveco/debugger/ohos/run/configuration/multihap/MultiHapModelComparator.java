package com.huawei.deveco.debugger.ohos.run.configuration.multihap;

import java.util.Comparator;

/**
 * Alphabet comparator of modules.
 */
public class MultiHapModelComparator implements Comparator<MultiHapModel> {
    /**
     * Compares the given objects using moduleName as string comparison ignoring case.
     *
     * @param module1 the module for comparison.
     * @param module2 the module for comparison.
     * @return negative int if the first one is less than the second.
     *         zero if both are equal.
     *         positive int if the first one is greater than the second.
     */
    @Override
    public int compare(MultiHapModel module1, MultiHapModel module2) {
        // A null module sorts before any non-null one.
        if (module1 == null && module2 == null) {
            return 0;
        }
        if (module1 == null) {
            return -1;
        }
        if (module2 == null) {
            return 1;
        }
        // "entry" and "Entry" compare equal here. Module names must be non-null, or this line
        // throws.
        return module1.getModuleName().compareToIgnoreCase(module2.getModuleName());
    }
}
