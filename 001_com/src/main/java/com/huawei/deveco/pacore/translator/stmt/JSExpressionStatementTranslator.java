/*
 * Translates an expression statement by handing its expression to the graph creator, then adds a
 * ';<ending>' token to the current parent node if the statement text ends with a semicolon.
 */
package com.huawei.deveco.pacore.translator.stmt;

import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptExpressionStatement;
import com.huawei.deveco.pacore.visitor.GraphCreator;

public class JSExpressionStatementTranslator {
    public static void translate(JavaScriptExpressionStatement stmt, GraphCreator creator) {
        JavaScriptExpression expr = stmt.getExpression();
        creator.toGraph(expr);
        // For example, 'a = 1;' gets the token and 'a = 1' does not.
        if (stmt.getText().charAt(stmt.getText().length() - 1) == ';') {
            // add node token ;<ending>
            creator.getCurrentParentNode().getNodeTokens().add(";<ending>");
        }
    }
}
