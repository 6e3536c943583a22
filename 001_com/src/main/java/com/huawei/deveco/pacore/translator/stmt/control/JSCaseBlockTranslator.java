/*
 * Translates a switch case block inside a non-control variable scope. Every case-clauses group is
 * translated first, then every default clause, and the scope is closed afterwards.
 */
package com.huawei.deveco.pacore.translator.stmt.control;

import com.huawei.ace.language.psi.JavaScriptCaseBlock;
import com.huawei.ace.language.psi.JavaScriptCaseClauses;
import com.huawei.ace.language.psi.JavaScriptDefaultClause;
import com.huawei.deveco.pacore.node.GraphNode;
import com.huawei.deveco.pacore.utils.TranslatorUtils;
import com.huawei.deveco.pacore.visitor.GraphCreator;

public class JSCaseBlockTranslator {
    public static void translate(JavaScriptCaseBlock block, GraphCreator creator) {
        GraphNode blockNode = new GraphNode();
        blockNode.setControl(false);
        TranslatorUtils.initVariableInControlScope(blockNode, creator);
        // A null block still opens and closes the scope and translates nothing.
        if (block != null) {
            for (JavaScriptCaseClauses element : block.getCaseClausesList()) {
                creator.toGraph(element);
            }
            // Defaults are handled after all case groups, whatever their position in the source.
            for (JavaScriptDefaultClause element : block.getDefaultClauseList()) {
                creator.toGraph(element);
            }
        }
        TranslatorUtils.removeVariableInControlScope(creator);
    }
}
