/*
 * Translates a try statement into a Try control node. Under it go a Condition child that is always
 * left empty, a Body child holding the try block, whatever the graph creator builds for the catch
 * and finally blocks, and a closing OutControl node. The current parent is reset to the Try node
 * between children, so each child attaches to Try directly.
 */
package com.huawei.deveco.pacore.translator.stmt.control;

import com.huawei.ace.language.psi.JavaScriptTryStatement;
import com.huawei.deveco.pacore.graph.Graph;
import com.huawei.deveco.pacore.node.GraphNode;
import com.huawei.deveco.pacore.type.EdgeTypeConstants;
import com.huawei.deveco.pacore.type.NodeTypeConstants;
import com.huawei.deveco.pacore.utils.TranslatorUtils;
import com.huawei.deveco.pacore.visitor.GraphCreator;

public class JSTryStatementTranslator {
    public static void translate(JavaScriptTryStatement statement, GraphCreator graphCreator, Graph graph) {
        TranslatorUtils.addNewNode(NodeTypeConstants.TRY, EdgeTypeConstants.CONTROL_EDGE_TYPE, NodeTypeConstants.TRY,
                graphCreator, graph);
        GraphNode controlNode = graphCreator.getCurrentParentNode();
        controlNode.setControl(true);

        // 添加控制域
        TranslatorUtils.initVariableInControlScope(controlNode, graphCreator);

        // No expression is translated here. The reset that follows leaves this Condition node with
        // no children, though Try still gets a Condition child as While and Switch nodes do.
        TranslatorUtils.addNewNode(NodeTypeConstants.CONDITION, EdgeTypeConstants.CONTROL_EDGE_TYPE,
                NodeTypeConstants.CONDITION, graphCreator, graph);
        graphCreator.setCurrentParentNode(controlNode);

        TranslatorUtils.addNewNode(NodeTypeConstants.BODY, EdgeTypeConstants.CONTROL_EDGE_TYPE, NodeTypeConstants.BODY,
                graphCreator, graph);
        // Unlike the catch and finally blocks, the try block is passed on without a null check.
        graphCreator.toGraph(statement.getBlockStatement());
        // Resetting here makes the catch and finally blocks siblings of Body under Try, rather
        // than nested inside it.
        graphCreator.setCurrentParentNode(controlNode);

        // Catch is translated before finally, matching their source order, and either may be
        // absent.
        if (statement.getCatchBlock() != null) {
            graphCreator.toGraph(statement.getCatchBlock());
        }

        if (statement.getFinallyBlock() != null) {
            graphCreator.toGraph(statement.getFinallyBlock());
        }

        TranslatorUtils.removeVariableInControlScope(graphCreator);
        // Resets after the scope is removed so OutControl becomes a direct child of the Try node.
        graphCreator.setCurrentParentNode(controlNode);
        TranslatorUtils.addNewNode(NodeTypeConstants.OUT_CONTROL, EdgeTypeConstants.CONTROL_EDGE_TYPE,
                NodeTypeConstants.OUT_CONTROL, graphCreator, graph);
    }
}
