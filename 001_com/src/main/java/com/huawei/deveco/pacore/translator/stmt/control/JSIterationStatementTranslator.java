/*
 * Forwards an iteration statement to the graph creator for whichever form it holds: while, then
 * do-while, then for, checked in that order. Only the first non-null form is translated, and
 * nothing is added when all three are null.
 */
package com.huawei.deveco.pacore.translator.stmt.control;

import com.huawei.ace.language.psi.JavaScriptIterationStatement;
import com.huawei.deveco.pacore.visitor.GraphCreator;

public class JSIterationStatementTranslator {
    public static void translate(JavaScriptIterationStatement statement, GraphCreator graphCreator) {
        if (statement.getWhileStatement() != null) {
            graphCreator.toGraph(statement.getWhileStatement());
            return;
        }
        if (statement.getDoWhileStatement() != null) {
            graphCreator.toGraph(statement.getDoWhileStatement());
            return;
        }
        if (statement.getForStatement() != null) {
            graphCreator.toGraph(statement.getForStatement());
            return;
        }
    }
}
