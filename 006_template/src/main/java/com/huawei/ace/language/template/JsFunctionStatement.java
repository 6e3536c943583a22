/*
 * A "Statement" context nested under JsGeneric that accepts any JavaScript position except one
 * inside an export default assignment.
 */
package com.huawei.ace.language.template;

import com.huawei.ace.language.psi.JavaScriptTypes;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public class JsFunctionStatement extends JsContextType {
    public JsFunctionStatement() {
        super("JS_FUNCTION_STATEMENT", "Statement", JsGeneric.class);
    }

    @Override
    protected boolean isInContext(@NotNull PsiElement element) {
        if (isInExport(element)) {
            return false;
        }

        return true;
    }

    /**
     * Starts the walk at the parent and goes up to the root. For an identifier inside `export
     * default { ... }`, one ancestor has type EXPORT_DEFAULT_ASSIGNMENT, so the result is true and
     * the context is refused.
     */
    private boolean isInExport(@NotNull PsiElement element) {
        PsiElement psiElement = element != null ? element.getParent() : null;
        while (null != psiElement) {
            ASTNode astNode = psiElement.getNode();
            IElementType iElementType = astNode != null ? astNode.getElementType() : null;
            if (iElementType == JavaScriptTypes.EXPORT_DEFAULT_ASSIGNMENT) {
                return true;
            }

            psiElement = psiElement.getParent();
        }

        return false;
    }
}
