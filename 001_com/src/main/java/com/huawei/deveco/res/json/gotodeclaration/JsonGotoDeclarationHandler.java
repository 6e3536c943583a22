/*
 * Entry point for go-to-declaration in JSON files of HOS projects: it drops other projects and
 * files under node_modules, then sends config.json elements to ConfigToPsiResolver and every other
 * JSON element to ResourceJsonToPsiResolver.
 */
package com.huawei.deveco.res.json.gotodeclaration;

import com.huawei.deveco.res.rsi.BaseGotoDeclarationHandler;
import com.huawei.deveco.res.utils.FileExtensions;
import com.huawei.deveco.res.utils.ProjectUtil;
import com.intellij.json.psi.JsonFile;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public class JsonGotoDeclarationHandler extends BaseGotoDeclarationHandler {
    @Override
    public PsiElement[] createGotoDeclaration(@NotNull PsiElement sourceElement, int offset, Editor editor) {
        Project project = sourceElement.getProject();
        // Both conditions must hold; a HOS-project element in a non-JSON file also falls through
        // to the empty result.
        if (ProjectUtil.isHosProject(project) && !FileExtensions.isInNodeModules(sourceElement)) {
            PsiFile containingFile = sourceElement.getContainingFile();
            if (containingFile instanceof JsonFile) {
                return handleJson(sourceElement);
            }
        } else {
            return PsiElement.EMPTY_ARRAY;
        }
        return PsiElement.EMPTY_ARRAY;
    }

    private PsiElement[] handleJson(PsiElement sourceElement) {
        PsiFile containingFile = sourceElement.getContainingFile();
        String fileName = containingFile.getName();
        String nameText = sourceElement.getText().replace("\"", "");
        // The file name must be exactly config.json, and text starting with $ bypasses the config
        // resolver, so such references in config.json are handled like resource references
        // elsewhere. An empty result from the config resolver is returned as is, without trying
        // the resource resolver.
        if (fileName.equals("config.json") && !nameText.startsWith("$")) {
            return ConfigToPsiResolver.INSTANCE.getConfigGotoDeclarationTargets(sourceElement);
        }
        return ResourceJsonToPsiResolver.INSTANCE.getJsonGotoDeclarationTargets(sourceElement);
    }
}
