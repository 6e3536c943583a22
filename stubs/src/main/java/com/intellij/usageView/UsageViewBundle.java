/*
 * Stand-in for the host's usage-view texts: counts of references and occurrences in files.
 */
package com.intellij.usageView;

public final class UsageViewBundle {
    private UsageViewBundle() {
    }

    public static String getReferencesString(int usagesCount, int filesCount) {
        return " (" + usagesCount + (usagesCount == 1 ? " reference" : " references") + " in " + filesCount
            + (filesCount == 1 ? " file)" : " files)");
    }

    public static String getOccurencesString(int usagesCount, int filesCount) {
        return " (" + usagesCount + (usagesCount == 1 ? " occurrence" : " occurrences") + " in " + filesCount
            + (filesCount == 1 ? " file)" : " files)");
    }
}
