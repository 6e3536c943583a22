/*
 * Translates a for or for-await loop into a control node with '<Condition>', '<Body>' and
 * '<OutControl>' parts, inside a control variable scope. The condition part receives the loop's
 * variable statements and header expressions. A ';<ending>' token follows the first expression, an
 * '(<ending>' token is inserted first on the condition's first child, and a ')<ending>' token is
 * added at the end. The body then takes either a block or a single expression statement.
 */
package com.huawei.deveco.pacore.translator.stmt.control;

import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptForStatement;
import com.huawei.ace.language.psi.JavaScriptVariableStatement;
import com.huawei.deveco.pacore.graph.Graph;
import com.huawei.deveco.pacore.node.GraphNode;
import com.huawei.deveco.pacore.utils.TranslatorUtils;
import com.huawei.deveco.pacore.visitor.GraphCreator;

public class JSForStatementTranslator {
    /**
     * Insert position that puts the opening parenthesis token at the front of a node's token list.
     */
    private static final int FIRST_TOKEN = 0;

    public static void translate(JavaScriptForStatement stmt, GraphCreator creator, Graph graph) {
        // Only the control node type depends on await; every later step is the same for both
        // kinds.
        if (stmt.hasAwait()) {
            TranslatorUtils.addNewNode("<ForAwait>", "c", "<ForAwait>", creator, graph);
        } else {
            TranslatorUtils.addNewNode("<For>", "c", "<For>", creator, graph);
        }
        GraphNode controlNode = creator.getCurrentParentNode();
        controlNode.setControl(true);
        TranslatorUtils.initVariableInControlScope(controlNode, creator);
        TranslatorUtils.addNewNode("<Condition>", "c", "<Condition>", creator, graph);
        for (JavaScriptVariableStatement variableStatement : stmt.getVariableStatementList()) {
            creator.toGraph(variableStatement);
        }
        // Only the first header expression gets a ';<ending>' token on the current parent node;
        // later expressions get none, and an empty list adds none.
        boolean isAddColon = true;
        for (JavaScriptExpression expression : stmt.getExpressionList()) {
            creator.toGraph(expression);
            if (isAddColon) {
                creator.getCurrentParentNode().getNodeTokens().add(";<ending>");
            }
            isAddColon = false;
        }
        // add node token ()
        for (GraphNode node : controlNode.getChildren()) {
            if ("<Condition>".equals(node.getNodeTypes().get(0)) && node.getChildren().size() > 0) {
                node.getChildren().get(0).getNodeTokens().add(FIRST_TOKEN, "(<ending>");
            }
        }
        // The closing token goes on whichever node is current parent once the header is
        // translated.
        creator.getCurrentParentNode().getNodeTokens().add(")<ending>");
        creator.setCurrentParentNode(controlNode);
        TranslatorUtils.addNewNode("<Body>", "c", "<Body>", creator, graph);
        // As in the do-while translator, a block body wins over an expression statement, and a
        // body that is neither leaves '<Body>' empty.
        if (stmt.getBlockStatement() != null) {
            creator.toGraph(stmt.getBlockStatement());
        } else if (stmt.getExpressionStatement() != null) {
            creator.toGraph(stmt.getExpressionStatement());
        }
        // The loop's scope closes before the control node is restored and '<OutControl>' is added
        // under it.
        TranslatorUtils.removeVariableInControlScope(creator);
        creator.setCurrentParentNode(controlNode);
        TranslatorUtils.addNewNode("<OutControl>", "c", "<OutControl>", creator, graph);
    }
}
