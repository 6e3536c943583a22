/*
 * Translates a finally block into a '<Finally>' control node inside a control variable scope. It
 * has an empty '<Condition>' child and a '<Body>' child holding the block statement, and the
 * finally node is current parent again afterwards.
 */
package com.huawei.deveco.pacore.translator.stmt.control;

import com.huawei.ace.language.psi.JavaScriptFinallyBlock;
import com.huawei.deveco.pacore.graph.Graph;
import com.huawei.deveco.pacore.node.GraphNode;
import com.huawei.deveco.pacore.utils.TranslatorUtils;
import com.huawei.deveco.pacore.visitor.GraphCreator;

public class JSFinallyBlockTranslator {
    public static void translate(JavaScriptFinallyBlock finallyBlock, GraphCreator creator, Graph graph) {
        TranslatorUtils.addNewNode("<Finally>", "c", "<Finally>", creator, graph);
        GraphNode controlNode = creator.getCurrentParentNode();
        controlNode.setControl(true);
        TranslatorUtils.initVariableInControlScope(controlNode, creator);
        // This condition node gets no content; the control node is made current parent right after
        // it is added.
        TranslatorUtils.addNewNode("<Condition>", "c", "<Condition>", creator, graph);
        creator.setCurrentParentNode(controlNode);
        TranslatorUtils.addNewNode("<Body>", "c", "<Body>", creator, graph);
        creator.toGraph(finallyBlock.getBlockStatement());
        TranslatorUtils.removeVariableInControlScope(creator);
        creator.setCurrentParentNode(controlNode);
    }
}
