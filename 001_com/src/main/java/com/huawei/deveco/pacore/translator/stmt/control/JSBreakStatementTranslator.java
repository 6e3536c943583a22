/*
 * Adds a '<Break>' node of kind "c" whose text is the break statement's full source text.
 */
package com.huawei.deveco.pacore.translator.stmt.control;

import com.huawei.ace.language.psi.JavaScriptBreakStatement;
import com.huawei.deveco.pacore.graph.Graph;
import com.huawei.deveco.pacore.utils.TranslatorUtils;
import com.huawei.deveco.pacore.visitor.GraphCreator;

public class JSBreakStatementTranslator {
    public static void translate(JavaScriptBreakStatement stmt, GraphCreator creator, Graph graph) {
        TranslatorUtils.addNewNode("<Break>", "c", stmt.getText(), creator, graph);
    }
}
