/*
 * Translates a switch statement into a Switch control node with a Condition child that holds the
 * switch expression. The case block is then handed to the graph creator with the Switch node as
 * the current parent. An OutControl node closes the statement. A variable scope is opened on the
 * Switch node before the condition and closed after the cases.
 */
package com.huawei.deveco.pacore.translator.stmt.control;

import com.huawei.ace.language.psi.JavaScriptCaseBlock;
import com.huawei.ace.language.psi.JavaScriptSwitchStatement;
import com.huawei.deveco.pacore.graph.Graph;
import com.huawei.deveco.pacore.node.GraphNode;
import com.huawei.deveco.pacore.type.EdgeTypeConstants;
import com.huawei.deveco.pacore.type.NodeTypeConstants;
import com.huawei.deveco.pacore.utils.TranslatorUtils;
import com.huawei.deveco.pacore.visitor.GraphCreator;

public class JSSwitchStatementTranslator {
    public static void translate(JavaScriptSwitchStatement statement, GraphCreator graphCreator, Graph graph) {
        TranslatorUtils.addNewNode(NodeTypeConstants.SWITCH, EdgeTypeConstants.CONTROL_EDGE_TYPE,
                NodeTypeConstants.SWITCH, graphCreator, graph);
        GraphNode controlNode = graphCreator.getCurrentParentNode();
        controlNode.setControl(true);

        // 添加控制域
        TranslatorUtils.initVariableInControlScope(controlNode, graphCreator);

        // 构建condition
        TranslatorUtils.addNewNode(NodeTypeConstants.CONDITION, EdgeTypeConstants.CONTROL_EDGE_TYPE,
                NodeTypeConstants.CONDITION, graphCreator, graph);
        if (statement.getExpression() != null) {
            graphCreator.toGraph(statement.getExpression());
        }
        TranslatorUtils.addParenthesis(graphCreator);
        // Moves the parent back from the condition subtree so the case block attaches to the
        // Switch node, not inside Condition.
        graphCreator.setCurrentParentNode(controlNode);

        // 构建body
        JavaScriptCaseBlock caseBlock = statement.getCaseBlock();
        // Unlike if and while, no Then or Body wrapper node is added; the case block goes straight
        // under the Switch node. A missing case block leaves the switch with only its Condition
        // child.
        if (caseBlock != null) {
            graphCreator.toGraph(caseBlock);
        }

        TranslatorUtils.removeVariableInControlScope(graphCreator);
        // Resets the parent after the case block so OutControl becomes a direct child of the
        // Switch node.
        graphCreator.setCurrentParentNode(controlNode);
        TranslatorUtils.addNewNode(NodeTypeConstants.OUT_CONTROL, EdgeTypeConstants.CONTROL_EDGE_TYPE,
                NodeTypeConstants.OUT_CONTROL, graphCreator, graph);
    }
}
