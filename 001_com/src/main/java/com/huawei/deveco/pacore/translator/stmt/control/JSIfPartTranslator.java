/*
 * Translates one if or else-if branch into graph nodes: a control node, a Condition child holding
 * the test expression, and a Then child holding the branch body. The control node's type is chosen
 * from whatever node the graph creator currently points at. A current If or ElseIf makes this
 * branch an ElseIf chained beneath it. After each addNewNode call the code reads the new node back
 * as the current parent, and it resets the parent to the control node after each child. A variable
 * scope is opened on the control node before the children and closed after them.
 */
package com.huawei.deveco.pacore.translator.stmt.control;

import com.huawei.ace.language.psi.JavaScriptIfPart;
import com.huawei.deveco.pacore.graph.Graph;
import com.huawei.deveco.pacore.node.GraphNode;
import com.huawei.deveco.pacore.type.EdgeTypeConstants;
import com.huawei.deveco.pacore.type.NodeTypeConstants;
import com.huawei.deveco.pacore.utils.TranslatorUtils;
import com.huawei.deveco.pacore.visitor.GraphCreator;

public class JSIfPartTranslator {
    private static final int FIRST_TYPE = 0;

    public static void translate(JavaScriptIfPart partNode, GraphCreator graphCreator, Graph graph) {
        GraphNode currenParentNode = graphCreator.getCurrentParentNode();
        if (graphCreator.getCurrentParentNode() != null) {
            // Only the first entry of the parent's type list is checked. Example: when the
            // previous part left an If node current, this part becomes ElseIf. When the current
            // node is anything else, such as a function body, it becomes a fresh If.
            String nodeType = NodeTypeConstants.IF.equals(currenParentNode.getNodeTypes().get(0))
                || NodeTypeConstants.ELSE_IF.equals(currenParentNode.getNodeTypes().get(0)) ? NodeTypeConstants.ELSE_IF
                : NodeTypeConstants.IF;
            // The token always equals the chosen type: If for If and ElseIf for ElseIf.
            String nodeToken = NodeTypeConstants.IF.equals(nodeType) ? NodeTypeConstants.IF : NodeTypeConstants.ELSE_IF;
            TranslatorUtils.addNewNode(nodeType, EdgeTypeConstants.CONTROL_EDGE_TYPE, nodeToken, graphCreator, graph);
        } else {
            // With no current parent there is nothing to chain onto, so the branch always starts
            // as a plain If.
            TranslatorUtils.addNewNode(NodeTypeConstants.IF, EdgeTypeConstants.CONTROL_EDGE_TYPE, NodeTypeConstants.IF,
                    graphCreator, graph);
        }
        GraphNode controlNode = graphCreator.getCurrentParentNode();
        controlNode.setControl(true);
        // Opens a variable scope tied to this branch's control node; it is closed by
        // removeVariableInControlScope at the end of this method.
        TranslatorUtils.initVariableInControlScope(controlNode, graphCreator);

        // 构建condition
        TranslatorUtils.addNewNode(NodeTypeConstants.CONDITION, EdgeTypeConstants.CONTROL_EDGE_TYPE,
                NodeTypeConstants.CONDITION, graphCreator, graph);
        if (partNode.getExpression() != null) {
            graphCreator.toGraph(partNode.getExpression());
        }
        TranslatorUtils.addParenthesis(graphCreator);
        // Moves the parent back up from the condition subtree so the Then node becomes a sibling
        // of Condition under the control node.
        graphCreator.setCurrentParentNode(controlNode);

        // 构建body
        TranslatorUtils.addNewNode(NodeTypeConstants.THEN, EdgeTypeConstants.CONTROL_EDGE_TYPE, NodeTypeConstants.THEN,
                graphCreator, graph);
        // A block body is preferred. An expression-statement body is used only when there is no
        // block, and with neither the Then node stays empty.
        if (partNode.getBlockStatement() != null) {
            graphCreator.toGraph(partNode.getBlockStatement());
        } else if (partNode.getExpressionStatement() != null) {
            graphCreator.toGraph(partNode.getExpressionStatement());
        }
        // Leaves this branch's control node current, so the next if part of the same statement
        // sees an If or ElseIf and chains as ElseIf.
        graphCreator.setCurrentParentNode(controlNode);

        // 移除控制域内的变量
        TranslatorUtils.removeVariableInControlScope(graphCreator);
    }
}
