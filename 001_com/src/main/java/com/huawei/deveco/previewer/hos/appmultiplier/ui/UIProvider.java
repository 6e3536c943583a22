/*
 * Offers the app-multiplier editor for JSON files whose path ends with
 * "/src/main/resources/rawfile/easygo.json", but not in projects that GradlePreviewUtil identifies
 * as OHOS Gradle projects. For example, "…/entry/src/main/resources/rawfile/easygo.json"
 * qualifies. The editor tab is placed after the default text editor.
 */
package com.huawei.deveco.previewer.hos.appmultiplier.ui;

import com.huawei.deveco.previewer.hos.util.GradlePreviewUtil;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorPolicy;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class UIProvider implements FileEditorProvider {
    private static final String ID = "AppMultiplier";
    private static final String EASY_GO_FLAG = "/src/main/resources/rawfile/easygo.json";

    @Override
    public boolean accept(@NotNull Project project, @NotNull VirtualFile file) {
        // The cheap extension check runs before the project-type lookup and the path test.
        if (!"json".equals(file.getExtension())) {
            return false;
        }
        if (GradlePreviewUtil.isOhosGradleProject(project)) {
            return false;
        }
        // 检查文件路径是否以rawfile/easygo.json结尾
        String filePath = file.getPath();
        // The match is by path suffix only, so any module directory containing this resource path
        // qualifies.
        return filePath.endsWith(EASY_GO_FLAG);
    }

    @NotNull
    @Override
    public FileEditor createEditor(@NotNull Project project, @NotNull VirtualFile file) {
        return new EasyGoEditor(project, file);
    }

    @NotNull
    @Override
    @NonNls
    public String getEditorTypeId() {
        return ID;
    }

    @NotNull
    @Override
    public FileEditorPolicy getPolicy() {
        // The default text editor stays first, and the Design tab appears after it.
        return FileEditorPolicy.PLACE_AFTER_DEFAULT_EDITOR;
    }
}
