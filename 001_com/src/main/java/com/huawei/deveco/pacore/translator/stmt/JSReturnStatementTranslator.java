/*
 * Translates a return statement in three steps. First the receiver-or-parameter translator handles
 * the statement under the '<Return>' type. Then the returned expression, if there is one, is
 * translated. Finally data-dependency analysis runs on that expression.
 */
package com.huawei.deveco.pacore.translator.stmt;

import com.huawei.ace.language.psi.JavaScriptReturnStatement;
import com.huawei.deveco.pacore.graph.Graph;
import com.huawei.deveco.pacore.node.GraphNode;
import com.huawei.deveco.pacore.translator.EtsReceiverOrParameterElementTranslator;
import com.huawei.deveco.pacore.utils.TranslatorUtils;
import com.huawei.deveco.pacore.visitor.GraphCreator;

public class JSReturnStatementTranslator {
    public static void translate(JavaScriptReturnStatement stmt, GraphCreator creator, Graph graph) {
        EtsReceiverOrParameterElementTranslator.translate(stmt, creator, graph, "<Return>");
        // The add-node flag and current child node are saved here. The expression is then
        // translated with node adding off and the current parent standing in as child, and both
        // values are put back afterwards.
        boolean isAddNodeFlag = creator.isAddNodeFlag();
        creator.setAddNodeFlag(false);
        GraphNode childNode = creator.getCurrentChildNode();
        creator.setCurrentChildNode(creator.getCurrentParentNode());
        if (stmt.getExpression() != null) {
            creator.toGraph(stmt.getExpression());
        }
        creator.setCurrentChildNode(childNode);
        creator.setAddNodeFlag(isAddNodeFlag);
        // Dependency analysis runs only after the creator state is restored; a bare 'return;'
        // skips both steps.
        if (stmt.getExpression() != null) {
            TranslatorUtils.analyzeDataDependency(stmt.getExpression(), creator, graph, false);
        }
    }
}
