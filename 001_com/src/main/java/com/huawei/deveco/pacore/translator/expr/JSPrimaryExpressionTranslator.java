/*
 * Records nothing for a primary expression itself; each child element is passed to toGraph in
 * order, with the creator's flags and nodes unchanged.
 */
package com.huawei.deveco.pacore.translator.expr;

import com.huawei.ace.language.psi.JavaScriptPrimaryExpression;
import com.huawei.deveco.pacore.visitor.GraphCreator;
import com.intellij.psi.PsiElement;

/**
 * primary translator
 *
 */
public class JSPrimaryExpressionTranslator {
    public static void translate(JavaScriptPrimaryExpression expr, GraphCreator codeGraphCreator) {
        for (PsiElement element : expr.getChildren()) {
            codeGraphCreator.toGraph(element);
        }
    }
}
