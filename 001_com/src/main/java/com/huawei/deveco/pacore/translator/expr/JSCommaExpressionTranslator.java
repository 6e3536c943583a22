/*
 * Records a comma expression as a node or tag, then walks each operand in receiver-or-parameter
 * mode, each starting from the current parent node.
 */
package com.huawei.deveco.pacore.translator.expr;

import com.huawei.ace.language.psi.JavaScriptCommaExpression;
import com.huawei.deveco.pacore.graph.Graph;
import com.huawei.deveco.pacore.translator.EtsReceiverOrParameterElementTranslator;
import com.huawei.deveco.pacore.visitor.GraphCreator;

/**
 * track comma expression translator
 *
 */
public class JSCommaExpressionTranslator {
    public static void translate(JavaScriptCommaExpression expr, GraphCreator codeGraphCreator, Graph codeGraph) {
        EtsReceiverOrParameterElementTranslator
            .translate(expr, codeGraphCreator, codeGraph, "<CommaExpression>");
        // The list overload restores the child node after the loop; no dependency analysis runs
        // here.
        EtsReceiverOrParameterElementTranslator.translate(codeGraphCreator, expr.getExpressionList());
    }
}
