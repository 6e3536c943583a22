/*
 * Translates a while loop into a While control node with two children: Condition holds the loop
 * test, and Body holds the loop body. A variable scope is opened on the While node first and
 * closed after the body. The shape matches an if part, except that the body node is Body rather
 * than Then and the closing OutControl node is added here. The current parent is reset to the
 * While node after each child, so every child hangs directly under it.
 */
package com.huawei.deveco.pacore.translator.stmt.control;

import com.huawei.ace.language.psi.JavaScriptWhileStatement;
import com.huawei.deveco.pacore.graph.Graph;
import com.huawei.deveco.pacore.node.GraphNode;
import com.huawei.deveco.pacore.type.EdgeTypeConstants;
import com.huawei.deveco.pacore.type.NodeTypeConstants;
import com.huawei.deveco.pacore.utils.TranslatorUtils;
import com.huawei.deveco.pacore.visitor.GraphCreator;

public class JSWhileStatementTranslator {
    public static void translate(JavaScriptWhileStatement statement, GraphCreator graphCreator, Graph graph) {
        TranslatorUtils.addNewNode(NodeTypeConstants.WHILE, EdgeTypeConstants.CONTROL_EDGE_TYPE, NodeTypeConstants.WHILE,
                graphCreator, graph);
        GraphNode controlNode = graphCreator.getCurrentParentNode();
        controlNode.setControl(true);

        // 添加控制域
        TranslatorUtils.initVariableInControlScope(controlNode, graphCreator);

        // 构建condition
        TranslatorUtils.addNewNode(NodeTypeConstants.CONDITION, EdgeTypeConstants.CONTROL_EDGE_TYPE,
                NodeTypeConstants.CONDITION, graphCreator, graph);
        // A missing test expression leaves the Condition node empty.
        if (statement.getExpression() != null) {
            graphCreator.toGraph(statement.getExpression());
        }
        TranslatorUtils.addParenthesis(graphCreator);
        // Moves the parent back from the condition subtree so Body becomes a sibling of Condition.
        graphCreator.setCurrentParentNode(controlNode);

        // 构建body
        TranslatorUtils.addNewNode(NodeTypeConstants.BODY, EdgeTypeConstants.CONTROL_EDGE_TYPE, NodeTypeConstants.BODY,
                graphCreator, graph);
        // A block body is preferred. An expression-statement body is used only when there is no
        // block, and with neither the Body node stays empty.
        if (statement.getBlockStatement() != null) {
            graphCreator.toGraph(statement.getBlockStatement());
        } else if (statement.getExpressionStatement() != null) {
            graphCreator.toGraph(statement.getExpressionStatement());
        }
        // The scope is closed before OutControl is added, so the closing node lies outside the
        // loop's variable scope.
        TranslatorUtils.removeVariableInControlScope(graphCreator);
        // Resets the parent after the body so OutControl is a direct child of the While node.
        graphCreator.setCurrentParentNode(controlNode);
        TranslatorUtils.addNewNode(NodeTypeConstants.OUT_CONTROL, EdgeTypeConstants.CONTROL_EDGE_TYPE,
                NodeTypeConstants.OUT_CONTROL, graphCreator, graph);
    }
}
