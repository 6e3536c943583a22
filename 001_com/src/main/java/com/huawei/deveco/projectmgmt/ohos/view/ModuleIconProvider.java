/*
 * Gives the module icon to a directory whose canonical path equals the project root or a module
 * path from the project model that CommonProjectUtil supplies. Any other element, a missing model
 * or no match returns null, so the choice is left to other icon providers.
 */
package com.huawei.deveco.projectmgmt.ohos.view;

import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.intellij.icons.AllIcons;
import com.intellij.ide.IconProvider;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;

import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 结构根节点icon设置
 */
public class ModuleIconProvider extends IconProvider {
    @Nullable
    @Override
    public Icon getIcon(@NotNull PsiElement element, int flags) {
        if (element instanceof PsiDirectory) {
            VirtualFile file = ((PsiDirectory) element).getVirtualFile();
            //判断是否为module节点
            ProjectModel projectModel = CommonProjectUtil.getProjectModel(element.getProject());
            if (projectModel == null) {
                return null;
            }
            // A null or empty canonical path can never match, so the icon is declined.
            String filePath = file.getCanonicalPath();
            if (StringUtil.isEmpty(filePath)) {
                return null;
            }
            // Both sides are compared with forward slashes, so C:\p\entry and C:/p/entry match.
            filePath = FileUtil.toSystemIndependentName(filePath);

            if (filePath.equals(FileUtil.toSystemIndependentName(projectModel.getProjectPath()))) {
                return AllIcons.Nodes.Module;
            }
            List<ModuleModel> moduleModelList = projectModel.getModuleModelList();
            // The match must be exact, so subdirectories of a module keep their normal icon.
            for (ModuleModel moduleModel : moduleModelList) {
                if (filePath.equals(FileUtil.toSystemIndependentName(moduleModel.getModulePath()))) {
                    return AllIcons.Nodes.Module;
                }
            }
        }
        return null;
    }
}
