/*
 * Supplies the preview editor for config JSON files. accept limits it to valid preview files in
 * OHOS projects and marks those files as unsplittable. createEditor then builds a
 * ConfigJsonPreviewEditor backed by the shared OhJsonPreviewServiceImpl instance.
 */
package com.huawei.deveco.res.ohos.json.preview;

import com.huawei.deveco.res.ohos.utils.ProjectUtils;
import com.huawei.deveco.res.preview.ConfigJsonFormService;
import com.huawei.deveco.res.preview.ConfigJsonPreviewEditor;
import com.huawei.deveco.res.preview.utils.PreviewUtil;
import com.intellij.ide.actions.SplitAction;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorPolicy;
import com.intellij.openapi.fileEditor.WeighedFileEditorProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * Service provider
 *
 */
public class OhConfigJsonPreviewEditorProvider extends WeighedFileEditorProvider {
    @Override
    public boolean accept(@NotNull Project project, @NotNull VirtualFile file) {
        // Both conditions must hold; a file outside an OHOS project is never offered the preview
        // editor, however valid it looks.
        boolean isAccept = ProjectUtils.isOhosProject(project) && PreviewUtil.isValidPreviewFile(file);
        if (isAccept) {
            // 预览文件不允许拆分
            file.putUserData(SplitAction.FORBID_TAB_SPLIT, Boolean.TRUE);
        }
        return isAccept;
    }

    @NotNull
    @Override
    public FileEditor createEditor(@NotNull Project project, @NotNull VirtualFile file) {
        // All preview editors share one service singleton, so its per-file state is shared across
        // projects and editors.
        ConfigJsonFormService formService = OhJsonPreviewServiceImpl.getInstance();
        return new ConfigJsonPreviewEditor(project, file, formService);
    }

    @NotNull
    @Override
    public String getEditorTypeId() {
        return "config-json-preview-editor";
    }

    @NotNull
    @Override
    public FileEditorPolicy getPolicy() {
        // Placing the preview after the default editor keeps the text editor as the first tab.
        return FileEditorPolicy.PLACE_AFTER_DEFAULT_EDITOR;
    }
}
