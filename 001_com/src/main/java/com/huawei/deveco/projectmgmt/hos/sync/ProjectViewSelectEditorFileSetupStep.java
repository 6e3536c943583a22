/*
 * Module setup step that, the first time each module is set up after its project opens, reveals
 * the file of the selected text editor in the project view. A static concurrent set records the
 * modules already handled: setUpModule adds to it and stops on duplicates, and projectClosed
 * removes the project's modules. Reopening the project therefore triggers the selection again.
 */
package com.huawei.deveco.projectmgmt.hos.sync;

import com.android.tools.idea.gradle.project.sync.setup.post.ModuleSetupStep;
import com.intellij.ide.impl.ProjectViewSelectInTarget;
import com.intellij.ide.projectView.ProjectView;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManagerListener;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * ProjectViewSelectEditorFileSetupStep
 */
public class ProjectViewSelectEditorFileSetupStep extends ModuleSetupStep implements ProjectManagerListener {
    /**
     * One set is shared by all instances and projects, and it is concurrent so that adds and
     * removes from different threads stay consistent.
     */
    private final static Set<Module> OPENED_MODULE_SET = ConcurrentHashMap.newKeySet();

    @Override
    public void projectClosed(@NotNull Project project) {
        Module[] modules = ModuleManager.getInstance(project).getModules();
        for (Module module : modules) {
            OPENED_MODULE_SET.remove(module);
        }
    }

    @Override
    public void setUpModule(@NotNull Module module, @Nullable ProgressIndicator indicator) {
        // add returns false when the module is already present, so later syncs do nothing for that
        // module until its project closes.
        if (!OPENED_MODULE_SET.add(module)) {
            return;
        }

        Project project = module.getProject();
        FileEditorManager fileEditorManager = FileEditorManager.getInstance(project);
        FileEditor fileEditor = fileEditorManager.getSelectedEditor();
        // Only a text editor has a document that can be mapped to a PSI file; any other editor, or
        // no selected editor, skips the step.
        if (fileEditor instanceof TextEditor) {
            TextEditor textEditor = (TextEditor) fileEditor;
            // PSI lookup and project view selection run on the UI thread, and this call waits for
            // them to finish.
            ApplicationManager.getApplication().invokeAndWait(() -> {
                PsiFile psiFile = PsiDocumentManager.getInstance(project).getPsiFile(textEditor.getEditor().getDocument());
                // Falls back to the ProjectPane view when no project view exists or its current
                // view id is blank.
                String projectViewId = "ProjectPane";
                if (ProjectView.getInstance(project) != null) {
                    String currentViewId = ProjectView.getInstance(project).getCurrentViewId();
                    if (StringUtils.isNotBlank(currentViewId)) {
                        projectViewId = currentViewId;
                    }
                }
                // A document without a PSI file is not selected in the view.
                if (psiFile != null) {
                    ProjectViewSelectInTarget.select(
                            project, psiFile, projectViewId, null, 
                            psiFile.getVirtualFile(), true);
                }
            });
        }
    }
}
