/*
 * Wraps one expression in a static cast to a given type. invoke asks the element factory for a
 * cast built from the type's text and the element's current text, then puts that cast in the
 * element's place. If the factory returns null, it throws instead of editing. The action is always
 * offered and runs inside a write action.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPStaticCastExpression;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class AddCast implements IntentionAction {
    @NotNull
    private final PsiElement element;

    @NotNull
    private final CPPType type;

    public AddCast(@NotNull PsiElement element, @NotNull CPPType type) {
        this.element = element;
        this.type = type;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getText() {
        return "Cast the value";
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
        return "Add cast";
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
        return true;
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
        // The element's own text becomes the operand, so the expression is kept inside the cast.
        final CPPStaticCastExpression expression =
                CPPElementFactory.produceStaticCast(element, type.toString(),
                        element.getText());
        if (expression == null) {
            throw new IllegalStateException("Failed to produce staticCast.");
        }
        // After this call the stored element is no longer part of the file; the cast has taken its
        // place.
        element.replace(expression);
    }

    @Override
    public boolean startInWriteAction() {
        return true;
    }
}
