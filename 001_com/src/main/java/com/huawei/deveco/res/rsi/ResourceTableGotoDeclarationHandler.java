/*
 * Supplies go-to-declaration targets when the element at the caret resolves to a
 * `ResourceTableLightField`, handing that field and the source element to
 * `ResourceManagerToPsiResolver`. Other targets, and sources that `FileExtensions.isInNodeModules`
 * flags, get an empty array.
 */
package com.huawei.deveco.res.rsi;

import com.huawei.deveco.res.rsi.light.ResourceTableLightField;
import com.huawei.deveco.res.rsi.light.base.LightClassBase;
import com.huawei.deveco.res.utils.FileExtensions;
import com.intellij.codeInsight.TargetElementUtil;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class ResourceTableGotoDeclarationHandler extends BaseGotoDeclarationHandler {
    @Override
    public PsiElement[] createGotoDeclaration(@NotNull PsiElement sourceElement, int offset, Editor editor) {
        // flag 1: accept the referenced element
        PsiElement targetElement = TargetElementUtil.getInstance().findTargetElement(editor, 1, offset);
        // An empty array means this handler offers no targets.
        if (!(targetElement instanceof ResourceTableLightField) || FileExtensions.isInNodeModules(sourceElement)) {
            return PsiElement.EMPTY_ARRAY;
        }
        return handleJava(sourceElement, (ResourceTableLightField) targetElement);
    }

    private PsiElement[] handleJava(PsiElement sourceElement, ResourceTableLightField targetElement) {
        PsiClass targetClass = targetElement.getContainingClass();
        // Only a field whose containing class is a `LightClassBase` is resolved; a null containing
        // class also fails this check.
        if (!(targetClass instanceof LightClassBase)) {
            return PsiElement.EMPTY_ARRAY;
        }
        return ResourceManagerToPsiResolver.INSTANCE.getJavaGotoDeclarationTargets(targetElement, sourceElement);
    }

}
