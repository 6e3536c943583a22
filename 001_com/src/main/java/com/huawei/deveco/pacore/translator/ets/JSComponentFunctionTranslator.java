package com.huawei.deveco.pacore.translator.ets;

import com.huawei.ace.language.psi.JavaScriptCallChain;
import com.huawei.ace.language.psi.JavaScriptComponentFunction;
import com.huawei.deveco.pacore.graph.Graph;
import com.huawei.deveco.pacore.utils.TranslatorUtils;
import com.huawei.deveco.pacore.visitor.GraphCreator;

import java.util.List;

/**
 * component function translator
 */
public class JSComponentFunctionTranslator {
    /**
     * The node text is the function text with its block text removed and "{}"
     * appended. Each call chain in the block is then walked on its own.
     */
    public static void translate(JavaScriptComponentFunction statement, GraphCreator codeGraphCreator,
          Graph codeGraph) {
        String componentFunctionText = statement.getText();
        componentFunctionText = TranslatorUtils.removeLast(componentFunctionText,
            statement.getComponentFunctionBlock().getText());
        TranslatorUtils.addNewNode("<ComponentFunction>", "c",
            componentFunctionText + "{}", codeGraphCreator, codeGraph);

        List<JavaScriptCallChain> callChainList = statement.getComponentFunctionBlock().getCallChainList();
        for (JavaScriptCallChain javaScriptCallChain : callChainList) {
            codeGraphCreator.toGraph(javaScriptCallChain);
        }
    }
}
