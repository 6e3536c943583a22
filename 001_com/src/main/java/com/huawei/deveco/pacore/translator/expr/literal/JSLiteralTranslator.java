/*
 * Unwraps a literal: when it holds an inner expression, the creator walks that expression;
 * otherwise this adds nothing to the graph.
 */
package com.huawei.deveco.pacore.translator.expr.literal;

import com.huawei.ace.language.psi.JavaScriptLiteral;
import com.huawei.deveco.pacore.visitor.GraphCreator;

public class JSLiteralTranslator {
    public static void translate(JavaScriptLiteral expr, GraphCreator creator) {
        if (expr.getExpression() != null) {
            creator.toGraph(expr.getExpression());
        }
    }
}
