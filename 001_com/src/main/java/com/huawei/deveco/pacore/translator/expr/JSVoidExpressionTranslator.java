/*
 * Tags the current child node with <VoidExpression> once and, when there is an operand, walks it
 * in receiver-or-parameter mode with node adding off.
 */
package com.huawei.deveco.pacore.translator.expr;

import com.huawei.ace.language.psi.JavaScriptVoidExpression;
import com.huawei.deveco.pacore.translator.EtsReceiverOrParameterElementTranslator;
import com.huawei.deveco.pacore.visitor.GraphCreator;

/**
 *  void expression translator
 *
 */
public class JSVoidExpressionTranslator {
    public static void translate(JavaScriptVoidExpression expr, GraphCreator codeGraphCreator) {
        if (!codeGraphCreator.getCurrentChildNode().getNodeTypes().contains("<VoidExpression>")) {
            codeGraphCreator.getCurrentChildNode().getNodeTypes().add("<VoidExpression>");
        }
        // No dependency analysis runs here on the operand itself; the tag is added before this
        // check, so it stays even without an operand.
        if (expr.getExpression() != null) {
            EtsReceiverOrParameterElementTranslator.translate(codeGraphCreator, expr.getExpression());
        }
    }
}
