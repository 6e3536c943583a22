/*
 * Records the expression as a <NewDotTargetExpression> node, or as a tag on the current child node
 * when node adding is off; in receiver-or-parameter mode nothing is recorded, and no
 * sub-expression is walked.
 */
package com.huawei.deveco.pacore.translator.expr;

import com.huawei.ace.language.psi.JavaScriptNewDotTargetExpression;
import com.huawei.deveco.pacore.graph.Graph;
import com.huawei.deveco.pacore.translator.EtsReceiverOrParameterElementTranslator;
import com.huawei.deveco.pacore.visitor.GraphCreator;

/**
 * track new dot target expression translator
 *
 */
public class JSNewDotTargetExpressionTranslator {
    public static void translate(JavaScriptNewDotTargetExpression expr,
                                 GraphCreator codeGraphCreator, Graph codeGraph) {
        EtsReceiverOrParameterElementTranslator
            .translate(expr, codeGraphCreator, codeGraph, "<NewDotTargetExpression>");
    }
}
