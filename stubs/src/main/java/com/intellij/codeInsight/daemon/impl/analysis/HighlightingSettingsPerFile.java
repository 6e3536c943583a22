/*
 * Stand-in for the IDE's per-file highlighting level: every file is highlighted (the level is not changed here).
 */
package com.intellij.codeInsight.daemon.impl.analysis;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public class HighlightingSettingsPerFile {
    private static final HighlightingSettingsPerFile INSTANCE = new HighlightingSettingsPerFile();

    public static HighlightingSettingsPerFile getInstance(Project project) {
        return INSTANCE;
    }

    public boolean shouldHighlight(PsiFile file) {
        return true;
    }
}
