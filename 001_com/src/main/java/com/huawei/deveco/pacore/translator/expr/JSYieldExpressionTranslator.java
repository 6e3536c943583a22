/*
 * Adds a "<YieldExpression>" node for a yield expression, walks its operand, then records data
 * dependencies of that operand. The operand walk runs under temporarily changed creator state,
 * which is put back before the dependency step.
 */
package com.huawei.deveco.pacore.translator.expr;

import com.huawei.ace.language.psi.JavaScriptYieldExpression;
import com.huawei.deveco.pacore.graph.Graph;
import com.huawei.deveco.pacore.node.GraphNode;
import com.huawei.deveco.pacore.translator.EtsReceiverOrParameterElementTranslator;
import com.huawei.deveco.pacore.utils.TranslatorUtils;
import com.huawei.deveco.pacore.visitor.GraphCreator;

public class JSYieldExpressionTranslator {
    public static void translate(JavaScriptYieldExpression expr, GraphCreator creator, Graph graph) {
        EtsReceiverOrParameterElementTranslator.translate(expr, creator, graph, "<YieldExpression>");
        boolean isAddNodeFlag = creator.isAddNodeFlag();
        creator.setAddNodeFlag(false);
        GraphNode childNode = creator.getCurrentChildNode();
        // The operand is walked with node adding off and the current parent as the child node. The
        // old child and flag are saved first so they can be restored once the walk ends.
        creator.setCurrentChildNode(creator.getCurrentParentNode());
        if (expr.getExpression() != null) {
            creator.toGraph(expr.getExpression());
        }
        creator.setCurrentChildNode(childNode);
        creator.setAddNodeFlag(isAddNodeFlag);
        if (expr.getExpression() != null) {
            TranslatorUtils.analyzeDataDependency(expr.getExpression(), creator, graph, false);
        }
    }
}
