/*
 * Supplies the text and icon for a structure view node by reading the node's PSI element on each
 * call and delegating to PsiStructureUtil. No location string is shown.
 */
package com.huawei.ace.language.structure;

import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;

import javax.swing.Icon;

import org.jetbrains.annotations.Nullable;

public class JavaScriptItemPresentation implements ItemPresentation {
    private final JavaScriptStructureViewElement element;

    public JavaScriptItemPresentation(JavaScriptStructureViewElement jsStructureViewElement) {
        this.element = jsStructureViewElement;
    }

    @Override
    public String getPresentableText() {
        // After edits the up-to-date element may be null or invalid, so a placeholder label is
        // shown instead of reading a stale tree.
        final var psiElement = element.getUpToDateElement();
        if (psiElement == null || !psiElement.isValid()) {
            return "*invalid*";
        }
        return getPresentationTextForElement(psiElement);
    }

    /**
     * Protected, so a subclass can change the label while keeping the validity check above.
     */
    protected String getPresentationTextForElement(PsiElement psiElement) {
        return PsiStructureUtil.getPresentationTextForElement(psiElement);
    }

    @Nullable
    @Override
    public String getLocationString() {
        return null;
    }

    @Nullable
    @Override
    public Icon getIcon(boolean isUnused) {
        // The icon is taken from the real element, not the up-to-date one, and no icon is returned
        // once that element is invalid.
        final var psiElement = element.getRealElement();
        if (!psiElement.isValid()) {
            return null;
        }
        return PsiStructureUtil.getIcon(psiElement);
    }
}
