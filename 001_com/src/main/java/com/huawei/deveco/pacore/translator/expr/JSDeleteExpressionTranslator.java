/*
 * Records a delete expression as a node or tag, then walks its operand from the parent node with
 * node adding off and analyzes the operand's data dependencies.
 */
package com.huawei.deveco.pacore.translator.expr;

import com.huawei.ace.language.psi.JavaScriptDeleteExpression;
import com.huawei.deveco.pacore.graph.Graph;
import com.huawei.deveco.pacore.node.GraphNode;
import com.huawei.deveco.pacore.translator.EtsReceiverOrParameterElementTranslator;
import com.huawei.deveco.pacore.utils.TranslatorUtils;
import com.huawei.deveco.pacore.visitor.GraphCreator;

/**
 * track delete expression translator
 *
 */
public class JSDeleteExpressionTranslator {
    public static void translate(JavaScriptDeleteExpression expr, GraphCreator codeGraphCreator, Graph codeGraph) {
        EtsReceiverOrParameterElementTranslator
            .translate(expr, codeGraphCreator, codeGraph, "<DeleteExpression>");
        // The operand goes through toGraph without receiver mode, so the add-node flag is turned
        // off by hand here; flag and child node are both restored before analysis.
        boolean addNodeFlag = codeGraphCreator.isAddNodeFlag();
        codeGraphCreator.setAddNodeFlag(false);
        GraphNode currentChildNode = codeGraphCreator.getCurrentChildNode();
        codeGraphCreator.setCurrentChildNode(codeGraphCreator.getCurrentParentNode());
        if (expr.getExpression() != null) {
            codeGraphCreator.toGraph(expr.getExpression());
        }
        codeGraphCreator.setCurrentChildNode(currentChildNode);
        codeGraphCreator.setAddNodeFlag(addNodeFlag);
        // A null operand skips both the walk and the analysis.
        if (expr.getExpression() != null) {
            TranslatorUtils.analyzeDataDependency(expr.getExpression(), codeGraphCreator, codeGraph, false);
        }
    }
}
