/*
 * Translates one case clause into a '<Case>' control node inside a control variable scope. The
 * '<Condition>' child holds the case expression, and the '<Body>' child holds the remaining
 * children. The case node is current parent again when translation returns.
 */
package com.huawei.deveco.pacore.translator.stmt.control;

import com.huawei.ace.language.psi.JavaScriptCaseClause;
import com.huawei.deveco.pacore.graph.Graph;
import com.huawei.deveco.pacore.node.GraphNode;
import com.huawei.deveco.pacore.utils.TranslatorUtils;
import com.huawei.deveco.pacore.visitor.GraphCreator;

public class JSCaseClauseTranslator {
    public static void translate(JavaScriptCaseClause caseClause, GraphCreator creator, Graph graph) {
        TranslatorUtils.addNewNode("<Case>", "c", "<Case>", creator, graph);
        GraphNode controlNode = creator.getCurrentParentNode();
        controlNode.setControl(true);
        TranslatorUtils.initVariableInControlScope(controlNode, creator);
        TranslatorUtils.addNewNode("<Condition>", "c", "<Condition>", creator, graph);
        // After the condition, the control node is made current parent again so the body is added
        // under the case node and not under the condition.
        creator.toGraph(caseClause.getExpression());
        creator.setCurrentParentNode(controlNode);
        TranslatorUtils.addNewNode("<Body>", "c", "<Body>", creator, graph);
        // Child 0 is skipped, and every later child is translated into the body; a clause with one
        // child gives an empty body.
        for (int i = 1; i < caseClause.getChildren().length; i++) {
            creator.toGraph(caseClause.getChildren()[i]);
        }
        TranslatorUtils.removeVariableInControlScope(creator);
        creator.setCurrentParentNode(controlNode);
    }
}
