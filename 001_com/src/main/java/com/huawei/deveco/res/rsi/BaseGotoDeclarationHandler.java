package com.huawei.deveco.res.rsi;

import com.intellij.codeInsight.navigation.actions.GotoDeclarationHandler;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Subclasses implement createGotoDeclaration and are only ever called with a non-null element.
 */
public abstract class BaseGotoDeclarationHandler implements GotoDeclarationHandler {
    public abstract PsiElement[] createGotoDeclaration(@NotNull PsiElement element, int offset, Editor editor);

    /**
     * Gets navigation targets of a PsiElement which is calculate from the source code element according to the offset.
     *
     * @param sourceElement source element selected.
     * @param offset        cursor position.
     * @param editor        the editor currently open.
     * @return an array of PsiElement or PsiElement.EMPTY_ARRAY.
     */
    @Override
    public PsiElement[] getGotoDeclarationTargets(PsiElement sourceElement, int offset, Editor editor) {
        // A null source element gives an empty array without reaching the subclass.
        if (sourceElement == null) {
            return PsiElement.EMPTY_ARRAY;
        }
        return createGotoDeclaration(sourceElement, offset, editor);
    }
}
