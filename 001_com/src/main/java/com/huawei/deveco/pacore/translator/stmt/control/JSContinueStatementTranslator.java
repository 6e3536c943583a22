/*
 * Adds a '<Continue>' node of kind "c" whose text is the continue statement's full source text.
 */
package com.huawei.deveco.pacore.translator.stmt.control;

import com.huawei.ace.language.psi.JavaScriptContinueStatement;
import com.huawei.deveco.pacore.graph.Graph;
import com.huawei.deveco.pacore.utils.TranslatorUtils;
import com.huawei.deveco.pacore.visitor.GraphCreator;

public class JSContinueStatementTranslator {
    public static void translate(JavaScriptContinueStatement stmt, GraphCreator creator, Graph graph) {
        TranslatorUtils.addNewNode("<Continue>", "c", stmt.getText(), creator, graph);
    }
}
