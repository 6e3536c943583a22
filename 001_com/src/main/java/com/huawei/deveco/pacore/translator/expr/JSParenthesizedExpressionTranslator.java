/*
 * Records a parenthesized expression as a node or tag, then walks the inner expression with the
 * creator's flags unchanged.
 */
package com.huawei.deveco.pacore.translator.expr;

import com.huawei.ace.language.psi.JavaScriptParenthesizedExpression;
import com.huawei.deveco.pacore.graph.Graph;
import com.huawei.deveco.pacore.translator.EtsReceiverOrParameterElementTranslator;
import com.huawei.deveco.pacore.visitor.GraphCreator;

/**
 * track parenthesized expression translator
 *
 */
public class JSParenthesizedExpressionTranslator {
    public static void translate(JavaScriptParenthesizedExpression expr,
                                 GraphCreator codeGraphCreator, Graph codeGraph) {
        EtsReceiverOrParameterElementTranslator.translate(expr, codeGraphCreator,
            codeGraph, "<ParenthesizedExpression>");
        // The inner expression is not walked in receiver mode, so with node adding on it may
        // record its own node beside the parenthesized one.
        codeGraphCreator.toGraph(expr.getExpression());
    }
}
