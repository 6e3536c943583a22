/*
 * Translates one variable declaration: each child of its initializer, if any, goes to the graph
 * creator, then data dependency is analysed for the declared identifier name.
 */
package com.huawei.deveco.pacore.translator.stmt;

import com.huawei.ace.language.psi.JavaScriptVariableDeclaration;
import com.huawei.deveco.pacore.graph.Graph;
import com.huawei.deveco.pacore.utils.TranslatorUtils;
import com.huawei.deveco.pacore.visitor.GraphCreator;
import com.intellij.psi.PsiElement;

public class JSVariableDeclarationTranslator {
    public static void translate(JavaScriptVariableDeclaration variable, GraphCreator creator) {
        if (variable.getInitializer() != null) {
            for (PsiElement element : variable.getInitializer().getChildren()) {
                creator.toGraph(element);
            }
        }
        // A new empty Graph is passed here rather than a shared one, and the last argument is
        // true, unlike the false used by the other translators here.
        TranslatorUtils.analyzeDataDependency(variable.getIdentifierName(), creator, new Graph(), true);
    }
}
