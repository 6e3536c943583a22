/*
 * Removes the siblings around the anchored element while keeping that element and its parent's
 * first and last children. For example, with children "[", a, ",", b, ",", c, "]" and startElement
 * b, the first range runs from a to the comma before b, and the second runs from the comma after b
 * to c. That leaves "[b]".
 */
package com.huawei.deveco.res.ohos.inspector.quickfix;

import com.intellij.codeInspection.LocalQuickFixOnPsiElement;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

/**
 * Quick-fixes to remove others.
 *
 */
public class RemoveOtherQuickFix extends LocalQuickFixOnPsiElement {
    private static final String REMOVE_QUICK_FIX_NAME = "Remove Other";

    /**
     * RemoveOtherQuickFix construction function
     *
     * @param element element
     */
    public RemoveOtherQuickFix(@NotNull PsiElement element) {
        super(element);
    }

    @Override
    public @NotNull String getText() {
        return REMOVE_QUICK_FIX_NAME;
    }

    @Override
    public void invoke(@NotNull Project project, @NotNull PsiFile psiFile, @NotNull PsiElement startElement,
                       @NotNull PsiElement endElement) {
        PsiElement parentNode = startElement.getParent();
        PsiElement prevSibling = startElement.getPrevSibling();
        PsiElement firstNode = parentNode.getFirstChild();
        PsiElement lastNode = parentNode.getLastChild();
        // Skipped when startElement is the first child or comes right after it, since nothing lies
        // between them.
        if (prevSibling != null && prevSibling != firstNode) {
            parentNode.deleteChildRange(firstNode.getNextSibling(), prevSibling);
        }
        PsiElement nextSibling = startElement.getNextSibling();
        // Skipped when startElement is the last child or comes right before it.
        if (nextSibling != null && nextSibling != lastNode) {
            parentNode.deleteChildRange(nextSibling, lastNode.getPrevSibling());
        }
    }

    @Override
    public @NotNull String getFamilyName() {
        return getText();
    }
}
