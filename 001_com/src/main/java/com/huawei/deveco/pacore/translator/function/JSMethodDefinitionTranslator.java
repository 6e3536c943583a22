/*
 * Translates a method definition. An async method inside it is handed whole to the creator.
 * Otherwise a "c" node labelled "<MethodDefinition>" is added from the header text plus "{}", and
 * the body is walked.
 */
package com.huawei.deveco.pacore.translator.function;

import com.huawei.ace.language.psi.JavaScriptMethodDefinition;
import com.huawei.deveco.pacore.graph.Graph;
import com.huawei.deveco.pacore.utils.TranslatorUtils;
import com.huawei.deveco.pacore.visitor.GraphCreator;

public class JSMethodDefinitionTranslator {
    public static void translate(JavaScriptMethodDefinition function, GraphCreator creator, Graph graph) {
        // In the async case no node is added here; any graph entry comes from walking the async
        // method.
        if (function.getAsyncMethod() != null) {
            creator.toGraph(function.getAsyncMethod());
        } else {
            String functionSignature = function.getText();
            // With no body, the whole definition text is kept before "{}" is appended.
            if (function.getBlockStatement() != null) {
                functionSignature = TranslatorUtils.removeLast(functionSignature,
                        function.getBlockStatement().getText());
            }

            TranslatorUtils.addNewNode("<MethodDefinition>", "c", functionSignature + "{}", creator, graph);
            creator.toGraph(function.getBlockStatement());
        }
    }
}
