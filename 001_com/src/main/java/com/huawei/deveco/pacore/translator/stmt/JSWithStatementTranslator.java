/*
 * Translates a with statement into a '<With>' control node with three parts. The '<Condition>'
 * child holds the object expression plus parenthesis tokens, the '<Body>' child holds the block,
 * and an '<OutControl>' node follows. The control node is read back as current parent right after
 * it is added. It is restored as current parent before the body and out-control nodes are added.
 */
package com.huawei.deveco.pacore.translator.stmt;

import com.huawei.ace.language.psi.JavaScriptWithStatement;
import com.huawei.deveco.pacore.graph.Graph;
import com.huawei.deveco.pacore.node.GraphNode;
import com.huawei.deveco.pacore.utils.TranslatorUtils;
import com.huawei.deveco.pacore.visitor.GraphCreator;

public class JSWithStatementTranslator {
    public static void translate(JavaScriptWithStatement stmt, GraphCreator creator, Graph graph) {
        TranslatorUtils.addNewNode("<With>", "c", "<With>", creator, graph);
        GraphNode controlNode = creator.getCurrentParentNode();
        // Marked as control before its scope is opened, so the scope is tied to a control node.
        controlNode.setControl(true);
        TranslatorUtils.initVariableInControlScope(controlNode, creator);
        TranslatorUtils.addNewNode("<Condition>", "c", "<Condition>", creator, graph);
        // Add with statement's Condition node token ()
        creator.toGraph(stmt.getExpression());
        TranslatorUtils.addParenthesis(creator);
        creator.setCurrentParentNode(controlNode);
        TranslatorUtils.addNewNode("<Body>", "c", "<Body>", creator, graph);
        creator.toGraph(stmt.getBlockStatement());
        // The scope closes after the body and before '<OutControl>' is added.
        TranslatorUtils.removeVariableInControlScope(creator);
        creator.setCurrentParentNode(controlNode);
        TranslatorUtils.addNewNode("<OutControl>", "c", "<OutControl>", creator, graph);
    }
}
