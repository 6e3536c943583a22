/*
 * Goto-declaration extension for JSON files. It returns nothing for null elements and for elements
 * flagged by isInNodeOrOhModules. In module.json5, text that does not start with "$" goes to
 * ConfigToPsiResolver as a page path. All other JSON text goes to ResourceJsonToPsiResolver as a
 * possible resource reference.
 */
package com.huawei.deveco.res.ohos.json.gotodeclaration;

import com.huawei.deveco.res.utils.FileExtensions;
import com.intellij.codeInsight.navigation.actions.GotoDeclarationHandler;
import com.intellij.json.psi.JsonFile;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.Nullable;

public class JsonGotoDeclarationHandler implements GotoDeclarationHandler {
    @Override
    public PsiElement @Nullable [] getGotoDeclarationTargets(@Nullable PsiElement sourceElement, int offset,
            Editor editor) {
        if (sourceElement == null || FileExtensions.isInNodeOrOhModules(sourceElement)) {
            return PsiElement.EMPTY_ARRAY;
        }

        PsiFile containingFile = sourceElement.getContainingFile();
        // Non-JSON files yield no targets, which leaves them to other handlers.
        if (containingFile instanceof JsonFile) {
            return handleJson(sourceElement);
        }
        return PsiElement.EMPTY_ARRAY;
    }

    private PsiElement[] handleJson(PsiElement sourceElement) {
        String fileName = sourceElement.getContainingFile().getName();
        // The text is unquoted before the "$" check, so a quoted "$string:x" still counts as a
        // reference.
        String nameText = StringUtil.unquoteString(sourceElement.getText());
        // The match is on the exact file name. A "$"-prefixed value in module.json5, and any text
        // in other JSON files, falls to the resource resolver, which returns empty for invalid
        // references.
        if (fileName.equals("module.json5") && !nameText.startsWith("$")) {
            return ConfigToPsiResolver.INSTANCE.getConfigGotoDeclarationTargets(sourceElement);
        }
        return ResourceJsonToPsiResolver.INSTANCE.getJsonGotoDeclarationTargets(sourceElement);
    }


}
