/*
 * Decides whether the string editor notification panel may appear, and opens the string editor on
 * request. isCanCreatePanel allows the panel only in projects that ProjectUtil reports as Hos
 * projects. openEditor wraps the JSON file in a StringResourceVirtualFile tied to its module and
 * opens that wrapper, which HosStringResourceEditorProvider accepts. KEY is the single shared key
 * that the file change listener also returns.
 */
package com.huawei.deveco.res.json.stringeditor;

import com.huawei.deveco.res.stringeditor.BaseStringEditorNotificationProvider;
import com.huawei.deveco.res.stringeditor.StringResourceVirtualFile;
import com.huawei.deveco.res.utils.ProjectUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * HosStringEditorNotificationProvider
 *
 */
public class HosStringEditorNotificationProvider extends BaseStringEditorNotificationProvider {
    /**
     * Key.create makes a new key on every call, so this one static instance is what ties the
     * provider and the listener to the same panel.
     */
    public static final Key<InfoPanel> KEY = Key.create("hos.string.editors");

    @Override
    public boolean isCanCreatePanel(@NotNull Project project) {

        if (!ProjectUtil.isHosProject(project)) {
            return false;
        }

        return true;

    }

    @Override
    public void openEditor(@NotNull Project project, @NotNull VirtualFile file) {
        // Opening is queued with invokeLater. If the file has no module by the time the task runs,
        // nothing is opened.
        ApplicationManager.getApplication().invokeLater(() -> {
            Module moduleModel = ModuleUtil.findModuleForFile(file ,project);
            if (moduleModel == null) return;
            VirtualFile stringsFile =
                    StringResourceVirtualFile.getInstance(project, moduleModel.getName(), moduleModel.getModuleFilePath(),
                            file);

            OpenFileDescriptor descriptor = new OpenFileDescriptor(project, stringsFile);
            descriptor.setUseCurrentWindow(false);
            // The true argument asks the editor manager to focus the editor it opens.
            FileEditorManager.getInstance(project).openEditor(descriptor, true);
        });
    }

    @NotNull
    public Key<InfoPanel> getKey() {

        return KEY;
    }
}
