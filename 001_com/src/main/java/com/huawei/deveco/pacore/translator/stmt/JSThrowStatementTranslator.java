/*
 * Translates a throw statement the same way as a return. The receiver-or-parameter translator
 * first handles it under the '<ThrowStatement>' type, then the thrown expression is translated,
 * and its data dependency is analysed afterwards.
 */
package com.huawei.deveco.pacore.translator.stmt;

import com.huawei.ace.language.psi.JavaScriptThrowStatement;
import com.huawei.deveco.pacore.graph.Graph;
import com.huawei.deveco.pacore.node.GraphNode;
import com.huawei.deveco.pacore.translator.EtsReceiverOrParameterElementTranslator;
import com.huawei.deveco.pacore.utils.TranslatorUtils;
import com.huawei.deveco.pacore.visitor.GraphCreator;

public class JSThrowStatementTranslator {
    public static void translate(JavaScriptThrowStatement stmt, GraphCreator creator, Graph graph) {
        EtsReceiverOrParameterElementTranslator.translate(stmt, creator, graph, "<ThrowStatement>");
        // Saves the add-node flag and current child node, turns node adding off and makes the
        // current parent the child while the expression is translated.
        boolean isAddNodeFlag = creator.isAddNodeFlag();
        creator.setAddNodeFlag(false);
        GraphNode childNode = creator.getCurrentChildNode();
        creator.setCurrentChildNode(creator.getCurrentParentNode());
        creator.toGraph(stmt.getExpression());
        creator.setCurrentChildNode(childNode);
        creator.setAddNodeFlag(isAddNodeFlag);
        // The analysis runs once the saved flag and child node have been restored.
        TranslatorUtils.analyzeDataDependency(stmt.getExpression(), creator, graph, false);
    }
}
