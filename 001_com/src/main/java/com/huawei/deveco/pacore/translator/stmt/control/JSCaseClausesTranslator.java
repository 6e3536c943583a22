/*
 * Translates a group of case clauses by sending each clause, in list order, to the graph creator.
 * An empty list adds nothing.
 */
package com.huawei.deveco.pacore.translator.stmt.control;

import com.huawei.ace.language.psi.JavaScriptCaseClause;
import com.huawei.ace.language.psi.JavaScriptCaseClauses;
import com.huawei.deveco.pacore.visitor.GraphCreator;

import java.util.List;

public class JSCaseClausesTranslator {
    public static void translate(JavaScriptCaseClauses caseClauses, GraphCreator creator) {
        List<JavaScriptCaseClause> cases = caseClauses.getCaseClauseList();
        for (JavaScriptCaseClause element : cases) {
            creator.toGraph(element);
        }
    }
}
