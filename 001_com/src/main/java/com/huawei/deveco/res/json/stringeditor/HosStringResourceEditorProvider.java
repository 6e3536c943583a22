/*
 * Plugs the string resource editor into IntelliJ's file editor system. accept takes only
 * StringResourceVirtualFile wrappers inside Hos projects. createEditor unwraps the wrapper to its
 * real JSON file and builds a HosStringEditor on it. The policy places this editor after the
 * platform's default editor for the same file.
 */
package com.huawei.deveco.res.json.stringeditor;

import com.huawei.deveco.res.stringeditor.StringResourceVirtualFile;
import com.huawei.deveco.res.utils.ProjectUtil;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorPolicy;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * StringResourceEditorProvider
 *
 */
public class HosStringResourceEditorProvider implements FileEditorProvider {
    /**
     * 是否支持当前文件类型的打开
     *
     * @param project 项目对象
     * @param file 文件对象
     * @return 是，则返回true
     */
    @Override
    public boolean accept(@NotNull Project project, @NotNull VirtualFile file) {
        return ProjectUtil.isHosProject(project) && file instanceof StringResourceVirtualFile;
    }

    /**
     * 创建文件编辑器
     *
     * @param project 项目对象
     * @param file 文件对象
     * @return 文件编辑器
     */
    @NotNull
    @Override
    public FileEditor createEditor(@NotNull Project project, @NotNull VirtualFile file) {

        // The cast holds because the platform calls createEditor only for files that accept
        // returned true for, and those are always StringResourceVirtualFile instances.
        final StringResourceVirtualFile resourceVirtualFile = (StringResourceVirtualFile) file;
        return new HosStringEditor(project, resourceVirtualFile.getRealJsonFile());
    }

    /**
     * 仅获取文件编辑器类型
     *
     * @return 文件编辑器类型标识
     */
    @NotNull
    @Override
    public @NonNls String getEditorTypeId() {
        // The platform uses this ID to tell this editor type apart from other editors opened on
        // the same file.
        return "Hos-String-Resource-Editor";
    }

    /**
     * 获取文件编辑器的加载策略：PLACE_AFTER_DEFAULT_EDITOR
     *
     * @return FileEditorPolicy
     */
    @NotNull
    @Override
    public FileEditorPolicy getPolicy() {
        return FileEditorPolicy.PLACE_AFTER_DEFAULT_EDITOR;
    }
}
