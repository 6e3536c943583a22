/*
 * Offers the string editor in OHOS projects and opens it on request. It resolves the module that
 * owns the clicked file and wraps that file in a StringResourceVirtualFile carrying the module
 * name and path. It then opens the wrapper outside the current window, where
 * OhStringResourceEditorProvider accepts it.
 */
package com.huawei.deveco.res.ohos.json.stringeditor;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.deveco.res.ohos.utils.ProjectUtils;
import com.huawei.deveco.res.stringeditor.BaseStringEditorNotificationProvider;
import com.huawei.deveco.res.stringeditor.StringResourceVirtualFile;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * 可视化编辑器通知
 */
public class OhStringEditorNotificationProvider extends BaseStringEditorNotificationProvider {
    /**
     * OhosStringEditorFileChangeListener returns this same key, so both refer to one panel.
     */
    public static final Key<BaseStringEditorNotificationProvider.InfoPanel> KEY = Key.create("ohos.string.editors");

    @NotNull
    @Override
    public Key<BaseStringEditorNotificationProvider.InfoPanel> getKey() {
        return KEY;
    }

    @Override
    public boolean isCanCreatePanel(@NotNull Project project) {
        // The panel is offered only when the project is recognised as an OHOS project.
        return ProjectUtils.isOhosProject(project);
    }

    /**
     * 打开可视化编辑器
     * @param project 当前project
     * @param file 点击的文件
     */
    @Override
    public void openEditor(@NotNull Project project, @NotNull VirtualFile file) {
        // The work is deferred with invokeLater. If no module owns the file, the method returns
        // without opening anything.
        ApplicationManager.getApplication().invokeLater(() -> {
            ModuleModel moduleModel = ModuleUtils.findModuleModelByVirtualFile(project, file);
            if (moduleModel == null) {
                return;
            }
            VirtualFile stringLightVirtualFile = StringResourceVirtualFile
                    .getInstance(project, moduleModel.getModuleName(), moduleModel.getModulePath(), file);
            OpenFileDescriptor descriptor = new OpenFileDescriptor(project, stringLightVirtualFile);
            descriptor.setUseCurrentWindow(false);
            // Passing true asks for focus on the opened editor.
            FileEditorManager.getInstance(project).openEditor(descriptor, true);
        });
    }
}
