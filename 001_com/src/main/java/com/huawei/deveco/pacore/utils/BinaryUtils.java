/*
 * Turns a binary expression into graph nodes much like the assignment translation. Operands placed
 * in an existing node, or handled in receiver-or-parameter mode, go through the
 * receiver-or-parameter translator instead of the general walk. Both operands are analyzed as
 * reads only, so a binary expression never defines a variable.
 */
package com.huawei.deveco.pacore.utils;

import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.deveco.pacore.graph.Graph;
import com.huawei.deveco.pacore.node.GraphNode;
import com.huawei.deveco.pacore.translator.EtsReceiverOrParameterElementTranslator;
import com.huawei.deveco.pacore.visitor.GraphCreator;

import java.util.List;

public class BinaryUtils {
    public static void translateBinary(JavaScriptExpression expr, List<JavaScriptExpression> expressions, String nodeType, GraphCreator creator, Graph graph) {
        GraphNode currentChildNode = creator.getCurrentChildNode();
        JavaScriptExpression leftExpr = expressions.get(0);
        JavaScriptExpression rightExpr = expressions.get(1);

        if (!creator.isReceiverOrParameter()) {
            if (creator.isAddNodeFlag()) {
                // Unlike assignment, nested function blocks stay in the node text; only line
                // breaks and comments are removed.
                String text = expr.getText();
                text = ReplaceUtils.replaceComment(text, creator.getCommentList().iterator());
                TranslatorUtils.addNewNode(nodeType, "c", text, creator, graph);
                creator.setCurrentChildNode(creator.getCurrentParentNode());
                // Clearing the flag makes the operand walks extend this node rather than create
                // their own; the flag is set again afterwards.
                creator.setAddNodeFlag(false);

                creator.toGraph(leftExpr);
                creator.toGraph(rightExpr);

                creator.setAddNodeFlag(true);
                creator.setCurrentChildNode(null);
            } else {
                // The node type is added at most once, so several binary parts inside one node do
                // not repeat it.
                if (!currentChildNode.getNodeTypes().contains(nodeType)) {
                    currentChildNode.getNodeTypes().add(nodeType);
                }

                EtsReceiverOrParameterElementTranslator.translate(creator, leftExpr);
                EtsReceiverOrParameterElementTranslator.translate(creator, rightExpr);
            }
        } else {
            EtsReceiverOrParameterElementTranslator.translate(creator, leftExpr);
            EtsReceiverOrParameterElementTranslator.translate(creator, rightExpr);
        }

        // False for both operands: they can depend on earlier definitions but never become
        // definitions themselves.
        TranslatorUtils.analyzeDataDependency(leftExpr, creator, graph, false);
        TranslatorUtils.analyzeDataDependency(rightExpr, creator, graph, false);
    }
}
