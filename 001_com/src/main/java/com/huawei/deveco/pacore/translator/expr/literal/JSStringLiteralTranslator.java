/*
 * Hands a string literal to the shared receiver/parameter translator under the "<StringLiteral>"
 * label. No sub-expressions are walked and no data-dependency analysis follows.
 */
package com.huawei.deveco.pacore.translator.expr.literal;

import com.huawei.ace.language.psi.JavaScriptStringLiteral;
import com.huawei.deveco.pacore.graph.Graph;
import com.huawei.deveco.pacore.translator.EtsReceiverOrParameterElementTranslator;
import com.huawei.deveco.pacore.visitor.GraphCreator;
import com.intellij.psi.PsiElement;

public class JSStringLiteralTranslator {
    public static void translate(JavaScriptStringLiteral expr, GraphCreator creator, Graph graph) {
        EtsReceiverOrParameterElementTranslator.translate((PsiElement) expr, creator, graph, "<StringLiteral>");
    }
}
