/*
 * Keeps the stored element as the only content between its parent's first and last child.
 * Everything on both sides of it is deleted in two range deletions, and the first and last child
 * themselves stay in place, so enclosing tokens at both ends, such as an array's brackets,
 * survive.
 */
package com.huawei.deveco.res.inspection.quickfix.devicetype;

import com.huawei.deveco.res.inspection.quickfix.BaseQuickFix;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RemoveOtherQuickFix extends BaseQuickFix {
    private static final String REMOVE_QUICK_FIX_NAME = "Remove Other";
    private final PsiElement myElement;

    public RemoveOtherQuickFix(@Nullable PsiElement element) {
        super(element, REMOVE_QUICK_FIX_NAME);
        myElement = element;
    }

    @Override
    public void invoke(@NotNull Project project, @NotNull PsiFile file, @Nullable Editor editor,
                       @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
        // Deletes the siblings before and after the element, keeping the parent's first and last child.
        PsiElement parentNode = myElement.getParent();
        PsiElement prevSibling = myElement.getPrevSibling();
        PsiElement firstNode = parentNode.getFirstChild();
        PsiElement lastNode = parentNode.getLastChild();
        // This is skipped when the element is the parent's first child or directly follows it,
        // because the range before it would be empty. Example: the siblings of [a, b, c] are '[',
        // 'a', ',', ' ', 'b', ',', ' ', 'c', ']'. With element b, the nodes from 'a' through the
        // space before b are deleted.
        if (prevSibling != null && prevSibling != firstNode) {
            parentNode.deleteChildRange(firstNode.getNextSibling(), prevSibling);
        }
        // The next sibling is read after the first deletion, which removed only nodes before the
        // element.
        PsiElement nextSibling = myElement.getNextSibling();
        // Continuing the example, the nodes from the comma after b through 'c' are deleted, which
        // leaves [b].
        if (nextSibling != null && nextSibling != lastNode) {
            parentNode.deleteChildRange(nextSibling, lastNode.getPrevSibling());
        }
    }
}
