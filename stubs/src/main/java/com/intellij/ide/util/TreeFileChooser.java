// Stand-in for the host's TreeFileChooser: a dialog that picks a file of the project.
package com.intellij.ide.util;

import com.intellij.psi.PsiFile;

public interface TreeFileChooser {
    PsiFile getSelectedFile();

    void showDialog();

    /** Which files the chooser offers. */
    interface PsiFileFilter {
        boolean accept(PsiFile file);
    }
}
