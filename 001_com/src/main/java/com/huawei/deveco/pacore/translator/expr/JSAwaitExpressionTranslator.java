/*
 * Records an await expression as a node or a tag through the shared receiver translator, then
 * walks its operand, if any, with the creator's flags unchanged.
 */
package com.huawei.deveco.pacore.translator.expr;

import com.huawei.ace.language.psi.JavaScriptAwaitExpression;
import com.huawei.deveco.pacore.graph.Graph;
import com.huawei.deveco.pacore.translator.EtsReceiverOrParameterElementTranslator;
import com.huawei.deveco.pacore.visitor.GraphCreator;

/**
 * Await Expression translator
 *
 */
public class JSAwaitExpressionTranslator {
    public static void translate(JavaScriptAwaitExpression expr, GraphCreator codeGraphCreator, Graph codeGraph) {
        EtsReceiverOrParameterElementTranslator.translate(expr, codeGraphCreator, codeGraph, "<AwaitExpression>");
        // The operand goes straight to toGraph, not through receiver mode, so with node adding on
        // it can record its own node.
        if (expr.getExpression() != null) {
            codeGraphCreator.toGraph(expr.getExpression());
        }
    }
}
