/*
 * Tags the current child node with <TypeofExpression> once and walks the operand, if any, in
 * receiver-or-parameter mode; no node of its own is ever added.
 */
package com.huawei.deveco.pacore.translator.expr;

import com.huawei.ace.language.psi.JavaScriptTypeofExpression;
import com.huawei.deveco.pacore.translator.EtsReceiverOrParameterElementTranslator;
import com.huawei.deveco.pacore.visitor.GraphCreator;

/**
 * track  typeof expression translator
 *
 */
public class JSTypeofExpressionTranslator {
    public static void translate(JavaScriptTypeofExpression expr, GraphCreator codeGraphCreator) {
        if (!codeGraphCreator.getCurrentChildNode().getNodeTypes().contains("<TypeofExpression>")) {
            codeGraphCreator.getCurrentChildNode().getNodeTypes().add("<TypeofExpression>");
        }
        // A missing operand still leaves the tag in place, and no dependency analysis is run here.
        if (expr.getExpression() != null) {
            EtsReceiverOrParameterElementTranslator.translate(codeGraphCreator, expr.getExpression());
        }
    }
}
