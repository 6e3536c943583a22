/*
 * Translates a switch default clause into a '<Default>' control node inside a control variable
 * scope. Its '<Body>' child holds every child of the clause, and the default node is current
 * parent again afterwards.
 */
package com.huawei.deveco.pacore.translator.stmt.control;

import com.huawei.ace.language.psi.JavaScriptDefaultClause;
import com.huawei.deveco.pacore.graph.Graph;
import com.huawei.deveco.pacore.node.GraphNode;
import com.huawei.deveco.pacore.utils.TranslatorUtils;
import com.huawei.deveco.pacore.visitor.GraphCreator;
import com.intellij.psi.PsiElement;

public class JSDefaultClauseTranslator {
    public static void translate(JavaScriptDefaultClause defaultClause, GraphCreator creator, Graph graph) {
        TranslatorUtils.addNewNode("<Default>", "c", "<Default>", creator, graph);
        GraphNode controlNode = creator.getCurrentParentNode();
        controlNode.setControl(true);
        TranslatorUtils.initVariableInControlScope(controlNode, creator);
        // No '<Condition>' node is added for a default clause; the body follows directly under the
        // control node.
        creator.setCurrentParentNode(controlNode);
        TranslatorUtils.addNewNode("<Body>", "c", "<Body>", creator, graph);
        // All children are translated starting from index 0, whereas the case clause translator
        // skips child 0.
        for (PsiElement statement : defaultClause.getChildren()) {
            creator.toGraph(statement);
        }
        TranslatorUtils.removeVariableInControlScope(creator);
        creator.setCurrentParentNode(controlNode);
    }
}
