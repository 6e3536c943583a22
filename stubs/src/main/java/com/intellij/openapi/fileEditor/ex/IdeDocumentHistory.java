// Stand-in for the host's IdeDocumentHistory: the places the user was and changed (Back, Last Edit Location). There
// is no navigation here, so no history is kept.
package com.intellij.openapi.fileEditor.ex;

import com.intellij.openapi.project.Project;

public final class IdeDocumentHistory {
    private static final IdeDocumentHistory INSTANCE = new IdeDocumentHistory();

    public static IdeDocumentHistory getInstance(Project project) {
        return INSTANCE;
    }

    public void includeCurrentPlaceAsChangePlace() {
    }
}
