/*
 * Turns an assignment expression into graph nodes and records the variable it writes. Outside
 * receiver-or-parameter mode, it either opens a new "c" node for the statement or tags the current
 * child node with the type, and then walks both operands. In every case it ends with dependency
 * analysis.
 */
package com.huawei.deveco.pacore.utils;

import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.deveco.pacore.graph.Graph;
import com.huawei.deveco.pacore.node.GraphNode;
import com.huawei.deveco.pacore.visitor.GraphCreator;

import java.util.List;

public class AssignUtils {
    public static void translateAssign(JavaScriptExpression expr, List<JavaScriptExpression> expressions, String nodeType, GraphCreator creator, Graph graph) {
        JavaScriptExpression leftExpr = expressions.get(0);
        JavaScriptExpression rightExpr = expressions.get(1);

        GraphNode currentChildNode = creator.getCurrentChildNode();
        // In receiver-or-parameter mode no node is made or tagged and the operands are not walked
        // here; only the dependency analysis below runs.
        if (!creator.isReceiverOrParameter()) {
            if (creator.isAddNodeFlag()) {
                String text = TranslatorUtils.handleBlock(expr, creator);
                TranslatorUtils.addNewNode(nodeType, "c", text, creator, graph);
                creator.setCurrentChildNode(creator.getCurrentParentNode());
                // With the flag cleared, the operand walks attach to the statement node instead of
                // adding nodes. The flag and child are reset afterwards, so the next statement
                // starts fresh.
                creator.setAddNodeFlag(false);

                creator.toGraph(leftExpr);
                creator.toGraph(rightExpr);

                creator.setAddNodeFlag(true);
                creator.setCurrentChildNode(null);
            } else {
                if (!currentChildNode.getNodeTypes().contains(nodeType)) {
                    currentChildNode.getNodeTypes().add(nodeType);
                }

                creator.toGraph(leftExpr);
                creator.toGraph(rightExpr);
            }
        }

        // True registers the left operand as a new definition; the right operand only links to
        // earlier definitions.
        TranslatorUtils.analyzeDataDependency(leftExpr, creator, graph, true);
        TranslatorUtils.analyzeDataDependency(rightExpr, creator, graph, false);
    }
}
