/*
 * Lets the IDE's move refactoring relocate module directories of an open harmony project. canMove
 * accepts a selection when the project model is an OhosProjectModel and at least one selected
 * directory is a module root. doMove then adjusts the elements, resolves the target directory and
 * opens a move dialog whose confirm step runs OhosMoveModuleProcessor. tryToMove always returns
 * false.
 */
package com.huawei.deveco.projectmgmt.ohos.refactor.remove;

import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiDirectoryContainer;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.refactoring.move.MoveCallback;
import com.intellij.refactoring.move.moveFilesOrDirectories.MoveFilesOrDirectoriesDialog;
import com.intellij.refactoring.move.moveFilesOrDirectories.MoveFilesOrDirectoriesHandler;
import com.intellij.refactoring.move.moveFilesOrDirectories.MoveFilesOrDirectoriesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Move module handler
 */
public class OhosMoveModuleHandler extends MoveFilesOrDirectoriesHandler {
    @Override
    public boolean canMove(PsiElement[] elements, PsiElement targetContainer, @Nullable PsiReference reference) {
        // If not selected, it is no longer available for move
        if (elements == null || elements.length < 1) {
            return false;
        }

        // The project and its model are taken from the first element alone.
        Project project = elements[0].getProject();
        ProjectModel projectModel = CommonProjectUtil.getProjectModel(project);
        // If is not open harmony project, it is no longer available for move
        if (!(projectModel instanceof OhosProjectModel)) {
            return false;
        }

        // Get module path set of the project
        Set<String> modulePathSet = projectModel.getModuleModelList().stream()
                .map(moduleModel -> FileUtil.toSystemIndependentName(moduleModel.getModulePath())).collect(Collectors.toSet());
        List<PsiElement> moveElementList = new ArrayList<>();
        // check if the selected element is a module path
        for (PsiElement element : elements) {
            if (element instanceof PsiDirectory) {
                VirtualFile virtualFile = ((PsiDirectory) element).getVirtualFile();
                // Directories without a canonical path are skipped, and elements that are not
                // directories never qualify.
                if (StringUtil.isEmpty(virtualFile.getCanonicalPath())) {
                    continue;
                }
                String filePath = FileUtil.toSystemIndependentName(virtualFile.getCanonicalPath());
                // Only an exact match with a module root counts; a subfolder inside a module does
                // not.
                if (modulePathSet.contains(filePath)) {
                    moveElementList.add(element);
                }
            }
        }

        // if ok, then the module will be moved
        return !moveElementList.isEmpty();
    }

    @Override
    public boolean tryToMove(PsiElement element, Project project, DataContext dataContext, PsiReference reference, Editor editor) {
        // Returns false whatever element, editor or reference is given.
        return false;
    }

    @Override
    public void doMove(Project project, PsiElement[] elements, PsiElement targetContainer, @Nullable MoveCallback callback) {
        // adjustForMove comes from the inherited handler; a null result, like a null target, ends
        // the move without any dialog.
        PsiElement[] adjustedElements = adjustForMove(project, elements, targetContainer);

        // should not be null
        if (adjustedElements == null || targetContainer == null) {
            return;
        }

        // Targets that are neither a directory nor a directory container are ignored without
        // notice.
        if (targetContainer instanceof PsiDirectory || targetContainer instanceof PsiDirectoryContainer) {
            PsiDirectory targetDirectory = MoveFilesOrDirectoriesUtil.resolveToDirectory(project, targetContainer);
            // The dialog opens with an initial directory derived from the resolved target and the
            // elements being moved.
            PsiDirectory initialTargetDirectory = MoveFilesOrDirectoriesUtil.getInitialTargetDirectory(targetDirectory, adjustedElements);
            new MoveModuleDialog(project, adjustedElements, initialTargetDirectory, callback).show();
        }
    }

    /**
     * move module dialog
     *
     * @see MoveFilesOrDirectoriesDialog
     */
    private static class MoveModuleDialog extends MoveFilesOrDirectoriesDialog {
        /**
         * The constructor arguments are kept so performMove can build the processor with the same
         * project, elements and callback.
         */
        private final Project project;
        private final PsiElement[] adjustedElements;
        private final MoveCallback callback;

        /**
         * constructor
         *
         * @param project                 project
         * @param psiElements             selected module path
         * @param initialTargetDirectory  initial target directory
         * @param callback                callback
         */
        public MoveModuleDialog(@NotNull Project project, PsiElement @NotNull [] psiElements, PsiDirectory initialTargetDirectory,
            @Nullable MoveCallback callback) {
            super(project, psiElements, initialTargetDirectory);
            this.project = project;
            this.adjustedElements = psiElements;
            this.callback = callback;
        }

        @Override
        protected void performMove(@NotNull PsiDirectory targetDirectory) {
            // Closing the dialog with OK is handed to the processor as its done callback, not
            // performed here.
            Runnable doneCallback = this::closeOKAction;
            new OhosMoveModuleProcessor(project, adjustedElements, targetDirectory, callback, doneCallback).run();
        }
    }
}
