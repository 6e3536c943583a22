package com.huawei.deveco.res.ohos.inspector.quickfix;

import com.intellij.codeInspection.LocalQuickFixOnPsiElement;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;

import org.jetbrains.annotations.NotNull;

/**
 * Quick-fixes to remove.
 *
 */
public class RemoveQuickFix extends LocalQuickFixOnPsiElement {
    private static final String REMOVE_QUICK_FIX_NAME = "Remove";

    /**
     * RemoveQuickFix validate and init
     *
     * @param element element
     */
    public RemoveQuickFix(@NotNull PsiElement element) {
        super(element);
    }

    @Override
    public @NotNull String getText() {
        return REMOVE_QUICK_FIX_NAME;
    }

    @Override
    public void invoke(@NotNull Project project, @NotNull PsiFile file, @NotNull PsiElement startElement,
                       @NotNull PsiElement endElement) {
        // Deletes startElement together with every comma and whitespace directly before it. For
        // example, removing b from "[a, b]" leaves "[a]". The loop stops at the first other
        // sibling. If no comma precedes it, the commas and whitespace directly after it go instead.
        PsiElement prevSibling = startElement.getPrevSibling();
        boolean commaRemoved = false;
        while (prevSibling != null && (",".equals(prevSibling.getText()) || prevSibling instanceof PsiWhiteSpace)) {
            // Captured before delete so the walk does not rely on links of a removed element.
            PsiElement temp = prevSibling.getPrevSibling();
            commaRemoved |= ",".equals(prevSibling.getText());
            prevSibling.delete();
            prevSibling = temp;
        }
        PsiElement nextSibling = startElement.getNextSibling();
        while (!commaRemoved && nextSibling != null
            && (",".equals(nextSibling.getText()) || nextSibling instanceof PsiWhiteSpace)) {
            PsiElement temp = nextSibling.getNextSibling();
            nextSibling.delete();
            nextSibling = temp;
        }
        startElement.delete();
    }

    @Override
    public @NotNull String getFamilyName() {
        return getText();
    }
}
