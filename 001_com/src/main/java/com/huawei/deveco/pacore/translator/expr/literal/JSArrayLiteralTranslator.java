/*
 * Translates an array literal. It adds an "<ArrayLiteral>" node, passes each element expression to
 * the shared receiver/parameter translator, and then analyzes data dependencies of those elements.
 */
package com.huawei.deveco.pacore.translator.expr.literal;

import com.huawei.ace.language.psi.JavaScriptArrayLiteral;
import com.huawei.ace.language.psi.JavaScriptElementList;
import com.huawei.deveco.pacore.graph.Graph;
import com.huawei.deveco.pacore.node.GraphNode;
import com.huawei.deveco.pacore.translator.EtsReceiverOrParameterElementTranslator;
import com.huawei.deveco.pacore.utils.TranslatorUtils;
import com.huawei.deveco.pacore.visitor.GraphCreator;

public class JSArrayLiteralTranslator {
    public static void translate(JavaScriptArrayLiteral expr, GraphCreator creator, Graph graph) {
        EtsReceiverOrParameterElementTranslator.translate(expr, creator, graph, "<ArrayLiteral>");
        // The child node is saved and restored around the element translation. After this call the
        // creator holds the child it had right after the literal's own node was added. A null
        // element list skips both element steps.
        GraphNode childNode = creator.getCurrentChildNode();
        if (expr.getElementList() != null) {
            EtsReceiverOrParameterElementTranslator.translate(creator, expr.getElementList().getExpressionList());
        }
        creator.setCurrentChildNode(childNode);
        JavaScriptElementList parameters = expr.getElementList();
        if (parameters != null) {
            TranslatorUtils.analyzeDataDependency(parameters.getExpressionList(), creator, graph, false);
        }
    }
}
