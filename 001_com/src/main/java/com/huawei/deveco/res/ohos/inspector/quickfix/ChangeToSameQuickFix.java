/*
 * Quick fix and intention that overwrites the element's first leaf with a quoted string given at
 * construction. It is offered under the fixed label "Change To Same", which also serves as its
 * family name.
 */
package com.huawei.deveco.res.ohos.inspector.quickfix;

import com.intellij.codeInspection.LocalQuickFixAndIntentionActionOnPsiElement;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.LeafPsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ChangeToSameQuickFix extends LocalQuickFixAndIntentionActionOnPsiElement {
    private static final String REMOVE_QUICK_FIX_NAME = "Change To Same";

    private PsiElement myElement;
    // replace value
    private String newValue;

    /**
     * The target value is stored without quotes; invoke adds them.
     */
    public ChangeToSameQuickFix(@Nullable PsiElement element, String newValue) {
        super(element);
        this.myElement = element;
        this.newValue = newValue;
    }

    @Override
    public void invoke(@NotNull Project project, @NotNull PsiFile file, @Nullable Editor editor,
        @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
        // Works on startElement, the current element the fix was built for.
        PsiElement firstChild = startElement.getFirstChild();
        // With newValue app_name, the leaf text becomes "app_name", quotes included; if the first
        // child is not a leaf, the element is left unchanged.
        if (firstChild instanceof LeafPsiElement) {
            ((LeafPsiElement) firstChild).replaceWithText("\"" + this.newValue + "\"");
        }
    }

    @Override
    public @NotNull String getText() {
        return REMOVE_QUICK_FIX_NAME;
    }

    @Override
    public @NotNull String getFamilyName() {
        return getText();
    }
}
