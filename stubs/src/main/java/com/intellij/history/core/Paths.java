/*
 * Stand-in for the local history's Paths: joins paths of the system-independent form.
 */
package com.intellij.history.core;

public final class Paths {
    private Paths() {
    }

    public static String appended(String path, String child) {
        if (path.isEmpty()) {
            return child;
        }
        return path.endsWith("/") ? path + child : path + "/" + child;
    }
}
