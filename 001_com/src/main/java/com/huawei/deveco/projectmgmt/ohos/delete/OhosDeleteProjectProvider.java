/*
 * Treats a selection containing the project's own root directory as deletable, while changing no
 * configuration files when the deletion runs. canDeleteElement checks each selected element with
 * isProject and succeeds on the first match.
 */
package com.huawei.deveco.projectmgmt.ohos.delete;

import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.twelvemonkeys.lang.StringUtil;

import org.jetbrains.annotations.NotNull;

public class OhosDeleteProjectProvider extends AbstractOhosDeleteProvider {
    @Override
    public boolean canDeleteElement(@NotNull DataContext dataContext) {
        final Project project = CommonDataKeys.PROJECT.getData(dataContext);
        if (project == null || StringUtil.isEmpty(project.getBasePath())) {
            return false;
        }
        final PsiElement[] elements = getPsiElements(dataContext);
        if (elements == null || elements.length < 1) {
            return false;
        }
        for (final PsiElement psiElement : elements) {
            if (isProject(project, psiElement)) {
                return true;
            }
        }
        return false;
    }

    /**
     * No configuration files are updated for a project deletion.
     */
    @Override
    protected void modifyConfig(Project project) {

    }

    /**
     * Always reports this provider as not visible through the OhosDeleteProvider flag.
     */
    @Override
    public boolean isVisible() {
        return false;
    }

    /**
     * True only for a directory whose canonical path equals the canonicalized project base path;
     * other elements, and directories without a canonical path, give false.
     */
    public boolean isProject(Project project, PsiElement element) {
        if (!(element instanceof PsiDirectory)) {
            return false;
        }
        final String canonicalPath = ((PsiDirectory)element).getVirtualFile().getCanonicalPath();
        if (StringUtil.isEmpty(canonicalPath)) {
            return false;
        }
        return canonicalPath.equals(FileUtil.toCanonicalPath(project.getBasePath()));
    }
}
