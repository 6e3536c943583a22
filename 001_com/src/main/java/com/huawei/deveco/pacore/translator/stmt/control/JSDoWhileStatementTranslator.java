/*
 * Translates a do-while loop into a '<Do>' control node inside a control variable scope. Its
 * '<Condition>' child holds the loop expression wrapped in parenthesis tokens. Its '<Body>' child
 * holds either a block or a single expression statement, and an '<OutControl>' node comes last.
 * The condition part is built before the body, although the body comes first in the source.
 */
package com.huawei.deveco.pacore.translator.stmt.control;

import com.huawei.ace.language.psi.JavaScriptDoWhileStatement;
import com.huawei.deveco.pacore.graph.Graph;
import com.huawei.deveco.pacore.node.GraphNode;
import com.huawei.deveco.pacore.utils.TranslatorUtils;
import com.huawei.deveco.pacore.visitor.GraphCreator;

public class JSDoWhileStatementTranslator {
    public static void translate(JavaScriptDoWhileStatement stmt, GraphCreator creator, Graph graph) {
        TranslatorUtils.addNewNode("<Do>", "c", "<Do>", creator, graph);
        GraphNode controlNode = creator.getCurrentParentNode();
        controlNode.setControl(true);
        TranslatorUtils.initVariableInControlScope(controlNode, creator);
        TranslatorUtils.addNewNode("<Condition>", "c", "<Condition>", creator, graph);
        // Add do while statement's Condition node token ()
        creator.toGraph(stmt.getExpression());
        TranslatorUtils.addParenthesis(creator);
        creator.setCurrentParentNode(controlNode);
        TranslatorUtils.addNewNode("<Body>", "c", "<Body>", creator, graph);
        // A block body takes precedence. A body that is neither a block nor an expression
        // statement leaves '<Body>' empty.
        if (stmt.getBlockStatement() != null) {
            creator.toGraph(stmt.getBlockStatement());
        } else if (stmt.getExpressionStatement() != null) {
            creator.toGraph(stmt.getExpressionStatement());
        }
        // The scope closes before the do node is restored as current parent, so '<OutControl>'
        // falls outside it.
        TranslatorUtils.removeVariableInControlScope(creator);
        creator.setCurrentParentNode(controlNode);
        TranslatorUtils.addNewNode("<OutControl>", "c", "<OutControl>", creator, graph);
    }
}
