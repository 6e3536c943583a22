// Stand-in for the host's common message bundle: the plain English titles the project reads.
package com.intellij;

public final class CommonBundle {
    private CommonBundle() {
    }

    public static String settingsTitle() {
        return "Settings";
    }
}
