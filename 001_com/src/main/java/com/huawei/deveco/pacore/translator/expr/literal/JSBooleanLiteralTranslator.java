/*
 * Hands a boolean literal to the shared receiver/parameter translator under the "<BooleanLiteral>"
 * label. Unlike the array or object literals, nothing further is walked and no data dependencies
 * are analyzed.
 */
package com.huawei.deveco.pacore.translator.expr.literal;

import com.huawei.ace.language.psi.JavaScriptBooleanLiteral;
import com.huawei.deveco.pacore.graph.Graph;
import com.huawei.deveco.pacore.translator.EtsReceiverOrParameterElementTranslator;
import com.huawei.deveco.pacore.visitor.GraphCreator;
import com.intellij.psi.PsiElement;

public class JSBooleanLiteralTranslator {
    public static void translate(JavaScriptBooleanLiteral expr, GraphCreator creator, Graph graph) {
        EtsReceiverOrParameterElementTranslator.translate((PsiElement) expr, creator, graph, "<BooleanLiteral>");
    }
}
