/*
 * Adds a node of kind "c", labelled "<FunctionXDeclaration>", whose text is the declaration with
 * its body text removed and "{}" appended. It then walks the body.
 */
package com.huawei.deveco.pacore.translator.function;

import com.huawei.ace.language.psi.JavaScriptFunctionXDeclaration;
import com.huawei.deveco.pacore.graph.Graph;
import com.huawei.deveco.pacore.utils.TranslatorUtils;
import com.huawei.deveco.pacore.visitor.GraphCreator;

public class JSFunctionXDeclarationTranslator {
    public static void translate(JavaScriptFunctionXDeclaration function, GraphCreator creator, Graph graph) {
        String functionSignature = function.getText();
        // With no body, the whole declaration text is kept before "{}" is appended.
        if (function.getBlockStatement() != null) {
            functionSignature = TranslatorUtils.removeLast(functionSignature, function.getBlockStatement().getText());
        }

        TranslatorUtils.addNewNode("<FunctionXDeclaration>", "c", functionSignature + "{}", creator, graph);
        creator.toGraph(function.getBlockStatement());
    }
}
