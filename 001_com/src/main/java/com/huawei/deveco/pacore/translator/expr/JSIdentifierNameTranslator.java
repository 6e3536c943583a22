/*
 * Adds an identifier node only when node adding is on and receiver-or-parameter mode is off, and
 * runs dependency analysis on the identifier every time.
 */
package com.huawei.deveco.pacore.translator.expr;

import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.deveco.pacore.graph.Graph;
import com.huawei.deveco.pacore.utils.TranslatorUtils;
import com.huawei.deveco.pacore.visitor.GraphCreator;

/**
 * identifier name translator
 *
 */
public class JSIdentifierNameTranslator {
    public static void translate(JavaScriptIdentifierName expr, GraphCreator codeGraphCreator,
                                 Graph codeGraph) {
        if (!codeGraphCreator.isReceiverOrParameter()) {
            if (codeGraphCreator.isAddNodeFlag()) {
                TranslatorUtils.addNewNode("<NameExpr>",
                    "c",
                    expr.getText(), codeGraphCreator, codeGraph);
            }
        }
        // Runs in every mode, including inside receiver and argument walks, so names read there
        // are still analyzed.
        TranslatorUtils.analyzeDataDependency(expr, codeGraphCreator, codeGraph, false);
    }
}
