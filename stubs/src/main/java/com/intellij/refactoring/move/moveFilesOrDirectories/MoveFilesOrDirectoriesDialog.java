/*
 * Stand-in for the host's dialog of a file or folder move: it offers the target folder; OK moves into it.
 */
package com.intellij.refactoring.move.moveFilesOrDirectories;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.jetbrains.annotations.NotNull;

public abstract class MoveFilesOrDirectoriesDialog extends DialogWrapper {
    private final PsiDirectory myTargetDirectory;

    public MoveFilesOrDirectoriesDialog(@NotNull Project project, PsiElement @NotNull [] psiElements,
        PsiDirectory initialTargetDirectory) {
        super(project, true);
        myTargetDirectory = initialTargetDirectory;
        setTitle("Move");
        init();
    }

    @Override
    protected JComponent createCenterPanel() {
        // In this stub the dialog shows only the initial folder as a label, so OK moves into that
        // folder. The host's dialog lets the user edit the target path.
        return new JLabel("To directory: "
            + (myTargetDirectory == null ? "" : myTargetDirectory.getVirtualFile().getPath()));
    }

    @Override
    protected void doOKAction() {
        if (myTargetDirectory != null) {
            performMove(myTargetDirectory);
        }
    }

    protected abstract void performMove(@NotNull PsiDirectory targetDirectory);
}
