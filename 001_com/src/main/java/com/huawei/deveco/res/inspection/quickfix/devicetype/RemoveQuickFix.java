/*
 * Deletes an entry from a comma-separated run of siblings, such as a JSON array, without leaving a
 * stray separator or a gap behind.
 */
package com.huawei.deveco.res.inspection.quickfix.devicetype;

import com.huawei.deveco.res.inspection.quickfix.BaseQuickFix;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RemoveQuickFix extends BaseQuickFix {
    private static final String REMOVE_QUICK_FIX_NAME = "Remove";
    private final PsiElement myElement;

    public RemoveQuickFix(@Nullable PsiElement element) {
        super(element, REMOVE_QUICK_FIX_NAME);
        myElement = element;
    }

    @Override
    public void invoke(@NotNull Project project, @NotNull PsiFile file, @Nullable Editor editor,
                       @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
        // Removes preceding commas and whitespace along with the element itself; if no comma
        // precedes it, the commas and whitespace directly after it go instead.
        PsiElement prParent = myElement.getPrevSibling();
        // This flag is set once the backward walk deletes a comma. It then blocks the forward
        // walk, so separators are taken from one side only.
        boolean commaRemoved = false;
        while (prParent != null && (",".equals(prParent.getText()) || prParent instanceof PsiWhiteSpace)) {
            // The neighbour is read before delete, so the walk goes on from a node that is still
            // in the tree.
            PsiElement temp = prParent.getPrevSibling();
            commaRemoved |= ",".equals(prParent.getText());
            prParent.delete();
            prParent = temp;
        }
        PsiElement nextSibling = myElement.getNextSibling();
        // Example: removing a from [a, b] finds only '[' before it, so no comma was removed and
        // the ', ' after a goes, leaving [b]. Removing b deletes the ', ' before it, leaving [a].
        while (!commaRemoved && nextSibling != null
            && (",".equals(nextSibling.getText()) || nextSibling instanceof PsiWhiteSpace)) {
            PsiElement temp = nextSibling.getNextSibling();
            nextSibling.delete();
            nextSibling = temp;
        }
        // The element itself is deleted last, because both walks started from its siblings.
        myElement.delete();
    }
}
