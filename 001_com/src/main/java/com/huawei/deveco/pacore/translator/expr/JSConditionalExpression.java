/*
 * Records a conditional expression as a node or tag, walks each operand in receiver-or-parameter
 * mode and analyzes each operand's data dependencies against the expression's node.
 */
package com.huawei.deveco.pacore.translator.expr;

import com.huawei.ace.language.psi.JavaScriptConditionalExpression;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.deveco.pacore.graph.Graph;
import com.huawei.deveco.pacore.node.GraphNode;
import com.huawei.deveco.pacore.translator.EtsReceiverOrParameterElementTranslator;
import com.huawei.deveco.pacore.utils.TranslatorUtils;
import com.huawei.deveco.pacore.visitor.GraphCreator;

/**
 * track conditional expression translator
 *
 */
public class JSConditionalExpression {
    public static void translate(JavaScriptConditionalExpression expr,
                                 GraphCreator codeGraphCreator, Graph codeGraph) {
        EtsReceiverOrParameterElementTranslator.translate(expr, codeGraphCreator, codeGraph,
            "<ConditionalExpression>");
        // Unlike the list overload, operands here start from whatever child node is current, not
        // from the parent; the child is saved before and restored after.
        GraphNode codeGraphNode = codeGraphCreator.getCurrentChildNode();
        for (JavaScriptExpression javaScriptExpression : expr.getExpressionList()) {
            EtsReceiverOrParameterElementTranslator.translate(codeGraphCreator, javaScriptExpression);
        }
        codeGraphCreator.setCurrentChildNode(codeGraphNode);
        // Analysis runs in a second loop, after the child node is restored, so every operand is
        // analyzed against the same node.
        for (JavaScriptExpression javaScriptExpression : expr.getExpressionList()) {
            TranslatorUtils.analyzeDataDependency(javaScriptExpression, codeGraphCreator, codeGraph, false);
        }
    }
}
