/*
 * Adds a node of kind "c", labelled "<ConstructorDeclaration>", whose text is the constructor with
 * its body text removed and "{}" appended. It then walks the body.
 */
package com.huawei.deveco.pacore.translator.function;

import com.huawei.ace.language.psi.JavaScriptConstructorDeclaration;
import com.huawei.deveco.pacore.graph.Graph;
import com.huawei.deveco.pacore.utils.TranslatorUtils;
import com.huawei.deveco.pacore.visitor.GraphCreator;

public class JSConstructorDeclarationTranslator {
    public static void translate(JavaScriptConstructorDeclaration function, GraphCreator creator, Graph graph) {
        String functionSignature = function.getText();
        // With no body, the whole constructor text is kept before "{}" is appended.
        if (function.getBlockStatement() != null) {
            functionSignature = TranslatorUtils.removeLast(functionSignature, function.getBlockStatement().getText());
        }
        TranslatorUtils.addNewNode("<ConstructorDeclaration>", "c", functionSignature + "{}", creator, graph);
        creator.toGraph(function.getBlockStatement());
    }
}
