// Stand-in for the host's accessibility helpers: joins two accessible texts.
package com.intellij.util.ui.accessibility;

public final class AccessibleContextUtil {
    private AccessibleContextUtil() {
    }

    public static String combineAccessibleStrings(String first, String second) {
        if (first == null || first.isEmpty()) {
            return second;
        }
        if (second == null || second.isEmpty()) {
            return first;
        }
        return first + " " + second;
    }
}
