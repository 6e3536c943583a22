/*
 * Translates a catch block into a '<Catch>' control node, inside a control variable scope, with an
 * empty '<Condition>' child and a '<Body>' child holding the catch's block statement. The scope
 * closes before the catch node is made current parent again.
 */
package com.huawei.deveco.pacore.translator.stmt.control;

import com.huawei.ace.language.psi.JavaScriptCatchBlock;
import com.huawei.deveco.pacore.graph.Graph;
import com.huawei.deveco.pacore.node.GraphNode;
import com.huawei.deveco.pacore.utils.TranslatorUtils;
import com.huawei.deveco.pacore.visitor.GraphCreator;

public class JSCatchBlockTranslator {
    public static void translate(JavaScriptCatchBlock catchBlock, GraphCreator creator, Graph graph) {
        TranslatorUtils.addNewNode("<Catch>", "c", "<Catch>", creator, graph);
        GraphNode controlNode = creator.getCurrentParentNode();
        controlNode.setControl(true);
        TranslatorUtils.initVariableInControlScope(controlNode, creator);
        // Nothing is translated into this condition node, and the catch parameter is not sent to
        // the creator.
        TranslatorUtils.addNewNode("<Condition>", "c", "<Condition>", creator, graph);
        creator.setCurrentParentNode(controlNode);
        TranslatorUtils.addNewNode("<Body>", "c", "<Body>", creator, graph);
        creator.toGraph(catchBlock.getBlockStatement());
        TranslatorUtils.removeVariableInControlScope(creator);
        creator.setCurrentParentNode(controlNode);
    }
}
