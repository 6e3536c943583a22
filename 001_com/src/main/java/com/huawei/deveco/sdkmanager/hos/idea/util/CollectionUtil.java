/*
 * Provides comparators that place provider id "hos" ahead of every other value, plus null-tolerant
 * emptiness checks for collections.
 */
package com.huawei.deveco.sdkmanager.hos.idea.util;

import com.huawei.deveco.sdkmanager.core.domain.Component;

import java.util.Collection;

public class CollectionUtil {
    /**
     * A string equal to "hos" sorts before any other, so ("hos", "ohos") gives -1 and ("ohos",
     * "hos") gives 1. All other pairs compare lexicographically, which requires both to be
     * non-null.
     */
    public static int sortByProviderId(String o1, String o2) {
        if ("hos".equals(o1)
                && "hos".equals(o2)) {
            return 0;
        } else if ("hos".equals(o1)) {
            return -1;
        } else if ("hos".equals(o2)) {
            return 1;
        } else {
            return o1.compareTo(o2);
        }
    }

    /**
     * Unlike the string overload, two "hos" components are not treated as tied; they are ordered
     * by the components' own compareTo.
     */
    public static int sortByProviderId(Component o1, Component o2) {
        if ("hos".equals(o1.getProviderId())
                && "hos".equals(o2.getProviderId())) {
            return o1.compareTo(o2);
        } else if ("hos".equals(o1.getProviderId())) {
            return -1;
        } else if ("hos".equals(o2.getProviderId())) {
            return 1;
        } else {
            return o1.compareTo(o2);
        }
    }

    /**
     * A null collection counts as empty.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

}
