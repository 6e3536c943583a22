/*
 * Rewrites a JSON string value to the text given at construction, so the fix can make one value
 * equal to another. The edit is made on the start element that the platform passes to invoke.
 */
package com.huawei.deveco.res.inspection.quickfix.bundlenameconsistency;

import com.huawei.deveco.res.inspection.quickfix.BaseQuickFix;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.LeafPsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ChangeToSameQuickFix extends BaseQuickFix {
    private static final String REMOVE_QUICK_FIX_NAME = "Change To Same";
    private final PsiElement myElement;
    private final String newValue;

    public ChangeToSameQuickFix(@Nullable PsiElement element, String newValue) {
        super(element, REMOVE_QUICK_FIX_NAME);
        myElement = element;
        this.newValue = newValue;
    }

    @Override
    public void invoke(@NotNull Project project, @NotNull PsiFile file, @Nullable Editor editor,
        @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
        // Only the first child of the start element is changed, and only when that child is a leaf
        // token; otherwise invoke does nothing.
        PsiElement firstChild = startElement.getFirstChild();
        // The quotes are added so the new leaf is still a JSON string: a newValue of app becomes
        // the leaf text "app", quotes included.
        if (firstChild instanceof LeafPsiElement) {
            ((LeafPsiElement) firstChild).replaceWithText("\"" + newValue + "\"");
        }
    }
}
