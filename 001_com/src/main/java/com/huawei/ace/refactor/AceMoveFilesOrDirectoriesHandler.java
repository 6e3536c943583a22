/*
 * Moves ArkUI files and folders when the language-server refactoring can handle every selected
 * element. canMove accepts only a non-empty selection whose target, if one is given, is a
 * directory. doMove takes that directory or asks the user for one. It then runs
 * AceMoveBaseRefactoringProcessor once over the whole selection.
 */
package com.huawei.ace.refactor;

import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.refactoring.move.MoveCallback;
import com.intellij.refactoring.move.moveFilesOrDirectories.MoveFilesOrDirectoriesHandler;

import java.util.Arrays;

import org.jetbrains.annotations.Nullable;

/**
 * Moves ArkUI files and folders into a folder through AceMoveBaseRefactoringProcessor, which has the language server
 * name the imports of the moved files to change.
 */
public class AceMoveFilesOrDirectoriesHandler extends MoveFilesOrDirectoriesHandler {
    @Override
    public boolean canMove(PsiElement[] elements, @Nullable PsiElement targetContainer,
        @Nullable PsiReference reference) {
        // A single element that the LSP utility rejects makes the whole selection unmovable here.
        return elements.length > 0 && (targetContainer == null || targetContainer instanceof PsiDirectory)
            && Arrays.stream(elements).allMatch(LSPRefactorUtil::canProcessFileOrDirectoryMove);
    }

    @Override
    public void doMove(Project project, PsiElement[] elements, @Nullable PsiElement targetContainer,
        @Nullable MoveCallback callback) {
        PsiDirectory target = targetContainer instanceof PsiDirectory
            ? (PsiDirectory) targetContainer : chooseTargetDirectory(project);
        // A cancelled chooser, or a folder with no PSI directory, leaves target null, and nothing
        // is moved.
        if (target != null) {
            new AceMoveBaseRefactoringProcessor(project, elements, target, callback, null).run();
        }
    }

    @Nullable
    private static PsiDirectory chooseTargetDirectory(Project project) {
        // A single-folder descriptor, so only one folder can be picked and no files.
        VirtualFile folder = FileChooser.chooseFile(
            FileChooserDescriptorFactory.createSingleFolderDescriptor(), project, null);
        return folder == null ? null : PsiManager.getInstance(project).findDirectory(folder);
    }
}
