/*
 * Registers the visual config.json editor. accept opens it only for JSON files in a HOS project
 * whose canonical path ends with the module's config.json path. createEditor builds a
 * ConfigJsonPreviewEditor backed by the shared form service. The policy adds it as a tab after the
 * default text editor instead of replacing that editor.
 */
package com.huawei.deveco.res.json.preview;

import com.huawei.deveco.res.preview.ConfigJsonFormService;
import com.huawei.deveco.res.preview.ConfigJsonPreviewEditor;
import com.huawei.deveco.res.utils.ModulePathUtil;
import com.huawei.deveco.res.utils.ProjectUtil;
import com.intellij.ide.actions.SplitAction;
import com.intellij.json.JsonFileType;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorPolicy;
import com.intellij.openapi.fileEditor.WeighedFileEditorProvider;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * HosConfigJsonPreviewEditorProvider
 * <br>提供默认编辑模式下HosConfigJson可视编辑视图
 *
 */
public class HosConfigJsonPreviewEditorProvider extends WeighedFileEditorProvider {

    /**
     * 提供默认编辑模式下HosConfigJson可视编辑视图，仅对模块的config.json生成
     *
     * @param project {@link Project} ide Project
     * @param file    {@link VirtualFile} 当前打开的文件
     * @return boolean
     */
    @Override
    public boolean accept(@NotNull Project project, @NotNull VirtualFile file) {
        FileType fileType = file.getFileType();
        PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
        Module module = ModuleUtil.findModuleForFile(psiFile);
        // Files outside any module are rejected before any path checks.
        if (module == null) {
            return false;
        }
        String configJsonPath = ModulePathUtil.getConfigJsonPath(module);
        String canonicalPath = file.getCanonicalPath();
        // The file's canonical path only has to end with the module's config.json path, so the
        // check does not depend on where the project root lies.
        if (ProjectUtil.isHosProject(project)
            && fileType == JsonFileType.INSTANCE
            && StringUtils.isNotEmpty(canonicalPath)
            && canonicalPath.endsWith(configJsonPath)) {
            // When the file is accepted, accept also marks it so its editor tab cannot be split;
            // rejected files are left unmarked.
            file.putUserData(SplitAction.FORBID_TAB_SPLIT, true);
            return true;
        }
        return false;
    }

    /**
     * HosConfigJson可视编辑接口
     *
     * @param project {@link Project} ide Project
     * @param file    {@link VirtualFile} 当前打开的文件
     * @return FileEditor
     */
    @NotNull
    @Override
    public FileEditor createEditor(@NotNull Project project, @NotNull VirtualFile file) {
        // Every editor created here shares the same singleton form service.
        ConfigJsonFormService formService = HosConfigJsonFormServiceImpl.getInstance();
        return new ConfigJsonPreviewEditor(project, file, formService);
    }

    /**
     * HosConfigJson文件编辑模式类型
     *
     * @return String
     */
    @NotNull
    @Override
    public String getEditorTypeId() {
        // Fixed id that tells this editor kind apart from other editors opened for the same file.
        return "config-json-preview-editor";
    }

    /**
     * HosConfigJson文件多编辑模式打开模式
     *
     * @return FileEditorPolicy
     */
    @NotNull
    @Override
    public FileEditorPolicy getPolicy() {
        // The visual editor appears as a tab after the default editor, so the text editor stays
        // available.
        return FileEditorPolicy.PLACE_AFTER_DEFAULT_EDITOR;
    }
}
