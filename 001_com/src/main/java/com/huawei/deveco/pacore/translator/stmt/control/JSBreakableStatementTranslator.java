/*
 * Forwards a breakable statement to the graph creator as its iteration statement or, if there is
 * none, its switch statement. If neither is present, nothing is translated.
 */
package com.huawei.deveco.pacore.translator.stmt.control;

import com.huawei.ace.language.psi.JavaScriptBreakableStatement;
import com.huawei.deveco.pacore.visitor.GraphCreator;

public class JSBreakableStatementTranslator {
    public static void translate(JavaScriptBreakableStatement stmt, GraphCreator creator) {
        if (stmt.getIterationStatement() != null) {
            creator.toGraph(stmt.getIterationStatement());
            return;
        }
        if (stmt.getSwitchStatement() != null) {
            creator.toGraph(stmt.getSwitchStatement());
            return;
        }
    }
}
