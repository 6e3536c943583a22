/*
 * Records a member access as a node or tag, walks the object expression and the identifier in
 * receiver mode, then analyzes only the object expression.
 */
package com.huawei.deveco.pacore.translator.expr;

import com.huawei.ace.language.psi.JavaScriptMemberExpression;
import com.huawei.deveco.pacore.graph.Graph;
import com.huawei.deveco.pacore.node.GraphNode;
import com.huawei.deveco.pacore.translator.EtsReceiverOrParameterElementTranslator;
import com.huawei.deveco.pacore.utils.TranslatorUtils;
import com.huawei.deveco.pacore.visitor.GraphCreator;

/**
 * track member expression translator
 *
 */
public class JSMemberExpressionTranslator {
    public static void translate(JavaScriptMemberExpression expr, GraphCreator codeGraphCreator, Graph codeGraph) {
        EtsReceiverOrParameterElementTranslator
                .translate(expr, codeGraphCreator, codeGraph, "<MemberAccess>");
        GraphNode codeGraphNode = codeGraphCreator.getCurrentChildNode();
        // The first entry of the expression list is walked and later analyzed; the identifier
        // name, when present, is walked but never analyzed.
        EtsReceiverOrParameterElementTranslator.translate(codeGraphCreator, expr.getExpressionList().get(0));
        if (null != expr.getIdentifierName()) {
            EtsReceiverOrParameterElementTranslator.translate(codeGraphCreator, expr.getIdentifierName());
        }
        // Child node restored so the analysis runs against the member access node.
        codeGraphCreator.setCurrentChildNode(codeGraphNode);
        TranslatorUtils.analyzeDataDependency(expr.getExpressionList().get(0), codeGraphCreator, codeGraph, false);
    }
}
