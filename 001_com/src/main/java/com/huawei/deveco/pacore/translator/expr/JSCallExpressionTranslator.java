/*
 * Records a method call as a <MethodCall> node or tag, walks the callee and arguments in
 * receiver-or-parameter mode starting from the parent node, then analyzes the data dependencies of
 * the callee's first child and of every argument.
 */
package com.huawei.deveco.pacore.translator.expr;

import com.huawei.ace.language.psi.JavaScriptCallExpression;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.deveco.pacore.graph.Graph;
import com.huawei.deveco.pacore.node.GraphNode;
import com.huawei.deveco.pacore.translator.EtsReceiverOrParameterElementTranslator;
import com.huawei.deveco.pacore.utils.TranslatorUtils;
import com.huawei.deveco.pacore.visitor.GraphCreator;

/**
 * call expression translator
 *
 */
public class JSCallExpressionTranslator {
    /**
     * Index of the callee child handed to dependency analysis.
     */
    private static final int FIRST_CHILD = 0;

    public static void translate(JavaScriptCallExpression expr, GraphCreator codeGraphCreator, Graph codeGraph) {
        GraphNode codeGraphNode = codeGraphCreator.getCurrentChildNode();
        if (codeGraphCreator.isAddNodeFlag()) {
            String code = TranslatorUtils.handleBlock(expr, codeGraphCreator);
            TranslatorUtils.addNewNode("<MethodCall>", "c",
                code, codeGraphCreator, codeGraph);
        } else {
            // With node adding off, a call may arrive with no current child node; then no tag is
            // added, and otherwise the tag is added once.
            if (codeGraphNode != null && !codeGraphNode.getNodeTypes().contains("<MethodCall>")) {
                codeGraphNode.getNodeTypes().add("<MethodCall>");
            }
        }
        GraphNode currentChildNode = codeGraphCreator.getCurrentChildNode();
        // Callee and arguments start from the parent node; the child saved just before is restored
        // after, so analysis runs against the call's own node.
        codeGraphCreator.setCurrentChildNode(codeGraphCreator.getCurrentParentNode());
        EtsReceiverOrParameterElementTranslator.translate(codeGraphCreator, expr.getExpression());
        if (expr.getArgumentList() != null) {
            EtsReceiverOrParameterElementTranslator
                .translate(codeGraphCreator, expr.getArgumentList().getExpressionList());
        }
        codeGraphCreator.setCurrentChildNode(currentChildNode);

        // The callee's first child is analyzed rather than the callee itself, and only when such a
        // child exists and is an expression.
        if (expr.getExpression().getChildren().length > 0 && expr.getExpression().getChildren()[FIRST_CHILD] != null
            && expr.getExpression().getChildren()[FIRST_CHILD] instanceof JavaScriptExpression) {
            TranslatorUtils.analyzeDataDependency((JavaScriptExpression) expr.getExpression().getChildren()[FIRST_CHILD],
                codeGraphCreator, codeGraph, false);
        }
        if (expr.getArgumentList() != null) {
            TranslatorUtils.analyzeDataDependency(expr.getArgumentList().getExpressionList(),
                codeGraphCreator, codeGraph, false);
        }

    }
}
