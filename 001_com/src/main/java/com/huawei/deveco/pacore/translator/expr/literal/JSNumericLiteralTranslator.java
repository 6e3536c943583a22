/*
 * Hands a numeric literal to the shared receiver/parameter translator under the "<NumericLiteral>"
 * label. No sub-expressions are walked and no data-dependency analysis follows.
 */
package com.huawei.deveco.pacore.translator.expr.literal;

import com.huawei.ace.language.psi.JavaScriptNumericLiteral;
import com.huawei.deveco.pacore.graph.Graph;
import com.huawei.deveco.pacore.translator.EtsReceiverOrParameterElementTranslator;
import com.huawei.deveco.pacore.visitor.GraphCreator;
import com.intellij.psi.PsiElement;

public class JSNumericLiteralTranslator {
    public static void translate(JavaScriptNumericLiteral expr, GraphCreator creator, Graph graph) {
        EtsReceiverOrParameterElementTranslator.translate((PsiElement) expr, creator, graph, "<NumericLiteral>");
    }
}
