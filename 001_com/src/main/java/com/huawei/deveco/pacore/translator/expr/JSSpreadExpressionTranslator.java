/*
 * Tags the current child node with <SpreadExpression> once and walks the operand in
 * receiver-or-parameter mode; no node of its own is added.
 */
package com.huawei.deveco.pacore.translator.expr;

import com.huawei.ace.language.psi.JavaScriptSpreadExpression;
import com.huawei.deveco.pacore.translator.EtsReceiverOrParameterElementTranslator;
import com.huawei.deveco.pacore.visitor.GraphCreator;

/**
 * spread expression translator
 *
 */
public class JSSpreadExpressionTranslator {
    public static void translate(JavaScriptSpreadExpression expr, GraphCreator codeGraphCreator) {
        // The tag is added even when node adding is on, since this translator never creates a node
        // for the spread itself.
        if (!codeGraphCreator.getCurrentChildNode().getNodeTypes().contains("<SpreadExpression>")) {
            codeGraphCreator.getCurrentChildNode().getNodeTypes().add("<SpreadExpression>");
        }
        EtsReceiverOrParameterElementTranslator.translate(codeGraphCreator, expr.getExpression());
    }
}
