/*
 * Translates a block statement by opening a variable scope on a fresh non-control node, sending
 * every child element except doc comments to the graph creator, and closing that scope afterwards.
 */
package com.huawei.deveco.pacore.translator.stmt;

import com.huawei.ace.language.psi.JavaScriptBlockStatement;
import com.huawei.ace.language.psi.JavaScriptDocComment;
import com.huawei.deveco.pacore.node.GraphNode;
import com.huawei.deveco.pacore.utils.TranslatorUtils;
import com.huawei.deveco.pacore.visitor.GraphCreator;
import com.intellij.psi.PsiElement;

public class JSBlockStatementTranslator {
    public static void translate(JavaScriptBlockStatement stmt, GraphCreator creator) {
        // The node is never added to a graph here; it only marks the variable scope opened below
        // as a non-control one.
        GraphNode blockNode = new GraphNode();
        blockNode.setControl(false);
        TranslatorUtils.initVariableInControlScope(blockNode, creator);
        for (PsiElement element : stmt.getChildren()) {
            if (!(element instanceof JavaScriptDocComment)) {
                creator.toGraph(element);
            }
        }
        // Pairs with the init call above so the block's scope ends once all its children are
        // translated.
        TranslatorUtils.removeVariableInControlScope(creator);
    }
}
