/*
 * Translates a whole if statement by handing each if part to the graph creator in order. It then
 * adds an optional Else branch and finally an OutControl node that closes the statement. Each part
 * leaves its own control node current, so the parts chain as If, ElseIf, ElseIf, and the Else
 * hangs under the last of them. Before OutControl is added, the current parent is walked back
 * along first-parent links to the head If node, so OutControl attaches to the head of the chain.
 */
package com.huawei.deveco.pacore.translator.stmt.control;

import com.huawei.ace.language.psi.JavaScriptIfPart;
import com.huawei.ace.language.psi.JavaScriptIfStatement;
import com.huawei.deveco.pacore.graph.Graph;
import com.huawei.deveco.pacore.node.GraphNode;
import com.huawei.deveco.pacore.type.EdgeTypeConstants;
import com.huawei.deveco.pacore.type.NodeTypeConstants;
import com.huawei.deveco.pacore.utils.TranslatorUtils;
import com.huawei.deveco.pacore.visitor.GraphCreator;

import java.util.List;

public class JSIfStatementTranslator {
    public static void translate(JavaScriptIfStatement statement, GraphCreator graphCreator, Graph graph) {
        List<JavaScriptIfPart> ifParts = statement.getIfPartList();
        // Order matters here: each part chains under the control node left by the part before it.
        for (JavaScriptIfPart ifPart : ifParts) {
            graphCreator.toGraph(ifPart);
        }
        if (statement.getElsePart() != null) {
            TranslatorUtils.addNewNode(NodeTypeConstants.ELSE, EdgeTypeConstants.CONTROL_EDGE_TYPE,
                    NodeTypeConstants.ELSE, graphCreator, graph);
            // The Else node is marked as a control node and gets its own variable scope, the same
            // treatment each if part gives itself.
            graphCreator.getCurrentParentNode().setControl(true);
            GraphNode controlNode = graphCreator.getCurrentParentNode();

            // 添加控制域
            TranslatorUtils.initVariableInControlScope(controlNode, graphCreator);

            // 构建body
            TranslatorUtils.addNewNode(NodeTypeConstants.THEN, EdgeTypeConstants.CONTROL_EDGE_TYPE,
                    NodeTypeConstants.THEN, graphCreator, graph);
            // Same body choice as an if part: a block first, else an expression statement, else
            // nothing.
            if (statement.getElsePart().getBlockStatement() != null) {
                graphCreator.toGraph(statement.getElsePart().getBlockStatement());
            } else if (statement.getElsePart().getExpressionStatement() != null) {
                graphCreator.toGraph(statement.getElsePart().getExpressionStatement());
            }

            // The Else scope is closed before climbing, while its control node is still the
            // current parent.
            TranslatorUtils.removeVariableInControlScope(graphCreator);
            // Example: for if / else if / else the chain is Else, whose parent is ElseIf, whose
            // parent is If. getIfNode stops at that If.
            graphCreator.setCurrentParentNode(getIfNode(controlNode));
        } else {
            graphCreator.setCurrentParentNode(getIfNode(graphCreator.getCurrentParentNode()));
        }
        if (!NodeTypeConstants.IF.equals(graphCreator.getCurrentParentNode().getNodeTypes().get(0))) {
            graphCreator.setCurrentParentNode(null);
        }
        // OutControl is added beneath the node reached by the climb, which closes the statement.
        TranslatorUtils.addNewNode(NodeTypeConstants.OUT_CONTROL, EdgeTypeConstants.CONTROL_EDGE_TYPE,
                NodeTypeConstants.OUT_CONTROL, graphCreator, graph);
    }

    /**
     * 沿第一个父节点向上查找最近的If节点
     *
     * @param graphNode 起始节点
     * @return 找到的If节点，找不到时为null
     */
    private static GraphNode getIfNode(GraphNode graphNode) {
        GraphNode node = graphNode;
        while (node != null) {
            // Only the first type of each node is compared, so a node whose later types include If
            // does not stop the climb.
            if (NodeTypeConstants.IF.equals(node.getNodeTypes().get(0))) {
                return node;
            } else {
                // Only the first parent is followed at each step.
                node = node.getParents().get(0);
            }
        }
        // This is reached only after the loop has run past the root, so the result here is null.
        return node;
    }
}
