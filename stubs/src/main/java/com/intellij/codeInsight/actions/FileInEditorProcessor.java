/*
 * Stand-in for the host's reformat of a file in an editor: the host has no code formatter service, so the request is
 * logged.
 */
package com.intellij.codeInsight.actions;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

public class FileInEditorProcessor {
    private final PsiFile file;

    private final boolean selectionOnly;

    public FileInEditorProcessor(PsiFile file, Editor editor, boolean selectionOnly) {
        this.file = file;
        this.selectionOnly = selectionOnly;
    }

    public void processCode() {
        Logger.getInstance(FileInEditorProcessor.class).info("reformat " + file.getName()
            + (selectionOnly ? " (selection)" : ""));
    }
}
