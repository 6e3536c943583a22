/*
 * A "Statement" context nested under JsGeneric that holds only inside a function declaration,
 * method definition or function expression.
 */
package com.huawei.ace.language.template;

import com.huawei.ace.language.psi.JavaScriptTypes;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class JsStatement extends JsContextType {
    /**
     * These are ancestor types that make an element count as being inside a function body. A
     * node-less ancestor gives a null type, which is simply not found in this set.
     */
    private final Set<IElementType> iElementTypes = new HashSet<>(Arrays.asList(
            JavaScriptTypes.FUNCTION_DECLARATION,
            JavaScriptTypes.METHOD_DEFINITION,
            JavaScriptTypes.FUNCTION_EXPRESSION));

    public JsStatement() {
        super("JS_STATEMENT", "Statement", JsGeneric.class);
    }

    @Override
    protected boolean isInContext(@NotNull PsiElement element) {
        if (isStatementContext(element)) {
            return true;
        }

        return false;
    }

    /**
     * Climbs from the parent toward the root and stops at the first ancestor of a listed type. For
     * a name inside `function f() { }`, the FUNCTION_DECLARATION ancestor returns true, while
     * top-level code reaches the root and returns false.
     */
    private boolean isStatementContext(@NotNull PsiElement element) {
        PsiElement psiElement = element != null ? element.getParent() : null;
        while (null != psiElement) {
            ASTNode astNode = psiElement.getNode();
            IElementType iElementType = astNode != null? astNode.getElementType(): null;
            if (iElementTypes.contains(iElementType)) {
                return true;
            }

            psiElement = psiElement.getParent();
        }

        return false;
    }
}
