/*
 * Records a new expression as a node whose text comes from handleBlock, walks the constructor
 * expression and each argument in receiver mode, then analyzes the data dependencies of both.
 */
package com.huawei.deveco.pacore.translator.expr;

import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptNewExpression;
import com.huawei.deveco.pacore.graph.Graph;
import com.huawei.deveco.pacore.node.GraphNode;
import com.huawei.deveco.pacore.translator.EtsReceiverOrParameterElementTranslator;
import com.huawei.deveco.pacore.utils.TranslatorUtils;
import com.huawei.deveco.pacore.visitor.GraphCreator;

import java.util.List;

/**
 * new expression translator
 *
 */
public class JSNewExpressionTranslator {
    public static void translate(JavaScriptNewExpression expr, GraphCreator codeGraphCreator, Graph codeGraph) {
        EtsReceiverOrParameterElementTranslator.translate(expr, codeGraphCreator, codeGraph, "<NewExpression>");
        // Saved after the node is recorded, so it is the new expression's node that is restored
        // for analysis.
        GraphNode currentGraphNode = codeGraphCreator.getCurrentChildNode();
        EtsReceiverOrParameterElementTranslator.translate(codeGraphCreator, expr.getExpression());
        if (expr.getArgumentList() != null) {
            List<JavaScriptExpression> expressionList = expr.getArgumentList().getExpressionList();
            // Arguments use the single-expression overload, so each starts from the current child
            // node rather than from the parent as in call expressions.
            for (JavaScriptExpression expression : expressionList) {
                EtsReceiverOrParameterElementTranslator.translate(codeGraphCreator, expression);
            }
        }
        codeGraphCreator.setCurrentChildNode(currentGraphNode);
        // The walk above returns on a null constructor expression, and this check skips its
        // analysis as well.
        if (expr.getExpression() != null) {
            TranslatorUtils.analyzeDataDependency(expr.getExpression(), codeGraphCreator, codeGraph, false);
        }
        if (expr.getArgumentList() != null) {
            TranslatorUtils.analyzeDataDependency(expr.getArgumentList().getExpressionList(),
                codeGraphCreator, codeGraph, false);
        }
    }
}
