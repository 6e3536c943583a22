/*
 * Supplies the visual string editor to the IDE. It accepts only StringResourceVirtualFile wrappers
 * in OHOS projects and unwraps each one to its real JSON file. It builds an OhStringEditor on that
 * file, and the editor tab is placed after the default editor.
 */
package com.huawei.deveco.res.ohos.json.stringeditor;

import com.huawei.deveco.res.ohos.utils.ProjectUtils;
import com.huawei.deveco.res.stringeditor.StringResourceVirtualFile;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorPolicy;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * 字符串资源可视化编辑器Provider
 */
public class OhStringResourceEditorProvider implements FileEditorProvider {
    private static final Logger LOG = LogLabelUtil.getLogger(OhStringResourceEditorProvider.class);

    @Override
    public boolean accept(@NotNull Project project, @NotNull VirtualFile file) {
        // Both conditions must hold, so a plain JSON file is rejected, and so is a wrapper outside
        // an OHOS project.
        return ProjectUtils.isOhosProject(project) && (file instanceof StringResourceVirtualFile);
    }

    /**
     * Open Visual Editor
     *
     * @param project project
     * @param file    StringResourceVirtualFile
     * @return StringResourceEditor
     */
    @NotNull
    @Override
    public FileEditor createEditor(@NotNull Project project, @NotNull VirtualFile file) {
        // The else branch is a fallback for a file that is not a wrapper: it logs a warning and
        // edits the file as given.
        if (file instanceof StringResourceVirtualFile) {
            return new OhStringEditor(project, ((StringResourceVirtualFile) file).getRealJsonFile());
        } else {
            LOG.warn("The virtual file is not StringResourceVirtualFile");
            return new OhStringEditor(project, file);
        }
    }

    @NotNull
    @Override
    public @NonNls
    String getEditorTypeId() {
        return "String-Resource-Editor";
    }

    @NotNull
    @Override
    public FileEditorPolicy getPolicy() {
        return FileEditorPolicy.PLACE_AFTER_DEFAULT_EDITOR;
    }
}
