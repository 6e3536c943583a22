/*
 * Adds a node of kind "c", labelled "<AsyncMethod>", whose text is the method with its body text
 * removed and "{}" appended. It then walks the body.
 */
package com.huawei.deveco.pacore.translator.function;

import com.huawei.ace.language.psi.JavaScriptAsyncMethod;
import com.huawei.deveco.pacore.graph.Graph;
import com.huawei.deveco.pacore.utils.TranslatorUtils;
import com.huawei.deveco.pacore.visitor.GraphCreator;

public class JSAsyncMethodTranslator {
    public static void translate(JavaScriptAsyncMethod function, GraphCreator creator, Graph graph) {
        String functionSignature = function.getText();
        // With no body, the whole method text is kept before "{}" is appended.
        if (function.getBlockStatement() != null) {
            functionSignature = TranslatorUtils.removeLast(functionSignature, function.getBlockStatement().getText());
        }
        TranslatorUtils.addNewNode("<AsyncMethod>", "c", functionSignature + "{}",
            creator, graph);
        creator.toGraph(function.getBlockStatement());
    }
}
