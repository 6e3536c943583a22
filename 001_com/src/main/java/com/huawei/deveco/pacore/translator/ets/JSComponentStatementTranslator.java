/*
 * Builds a component statement node whose text keeps only the header, then walks the arguments,
 * adds a Body node, walks the block and finally walks each call chain of the statement.
 */
package com.huawei.deveco.pacore.translator.ets;

import com.huawei.ace.language.psi.JavaScriptCallChain;
import com.huawei.ace.language.psi.JavaScriptComponentStatement;
import com.huawei.deveco.pacore.graph.Graph;
import com.huawei.deveco.pacore.node.GraphNode;
import com.huawei.deveco.pacore.translator.EtsReceiverOrParameterElementTranslator;
import com.huawei.deveco.pacore.utils.TranslatorUtils;
import com.huawei.deveco.pacore.visitor.GraphCreator;

import java.util.List;

/**
 * component statement translator
 */
public class JSComponentStatementTranslator {
    public static void translate(JavaScriptComponentStatement statement, GraphCreator codeGraphCreator,
        Graph codeGraph) {
        String componentStatementText = statement.getText();
        // The block text becomes "{}" and each call chain's text is then removed and the result
        // trimmed; for a chain whose text is .width(10), Row(){...}.width(10) leaves Row(){}.
        componentStatementText = componentStatementText.replace(statement.getBlockStatement().getText(), "{}");

        List<JavaScriptCallChain> callChainList = statement.getCallChainList();
        for (JavaScriptCallChain javaScriptCallChain : callChainList) {
            componentStatementText = componentStatementText.replace(javaScriptCallChain.getText(), "").trim();
        }
        TranslatorUtils.addNewNode("<ComponentStatement>", "c",
            componentStatementText, codeGraphCreator, codeGraph);

        // This parent is put back both after the argument walk and after the block walk, so the
        // Body node and the call chains start from the parent the statement had.
        GraphNode ParentNode = codeGraphCreator.getCurrentParentNode();

        if (statement.getArgumentList() != null) {
            EtsReceiverOrParameterElementTranslator
                .translate(codeGraphCreator, statement.getArgumentList().getExpressionList());
        }

        codeGraphCreator.setCurrentParentNode(ParentNode);

        // Added after the parent is restored, with kind "ca"; the block is walked right after it.
        TranslatorUtils.addNewNode("<Body>", "ca",
            "<Body>", codeGraphCreator, codeGraph);

        codeGraphCreator.toGraph(statement.getBlockStatement());

        codeGraphCreator.setCurrentParentNode(ParentNode);
        // The child node is cleared before the call chains are walked, so they don't start from a
        // node left over from the block walk.
        codeGraphCreator.setCurrentChildNode(null);

        for (JavaScriptCallChain javaScriptCallChain : callChainList) {
            codeGraphCreator.toGraph(javaScriptCallChain);
        }
    }
}
