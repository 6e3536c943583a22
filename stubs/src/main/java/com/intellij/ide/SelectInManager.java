// Stand-in for the host's SelectInManager: the names of the views a file can be selected in.
package com.intellij.ide;

public final class SelectInManager {
    private SelectInManager() {
    }

    public static String getProject() {
        return "Project";
    }
}
