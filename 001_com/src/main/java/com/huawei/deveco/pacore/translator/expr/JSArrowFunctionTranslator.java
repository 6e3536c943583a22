/*
 * Translates an arrow function under the current parent node, marking that node as control and
 * opening a variable scope on it around the parameter and body walk.
 */
package com.huawei.deveco.pacore.translator.expr;

import com.huawei.ace.language.psi.JavaScriptArrowFunction;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptParameter;
import com.huawei.deveco.pacore.graph.Graph;
import com.huawei.deveco.pacore.node.GraphNode;
import com.huawei.deveco.pacore.utils.TranslatorUtils;
import com.huawei.deveco.pacore.visitor.GraphCreator;
import com.intellij.psi.PsiElement;

import java.util.List;

/**
 * arrow function translator
 *
 */
public class JSArrowFunctionTranslator {
    public static void translate(JavaScriptArrowFunction expr, GraphCreator codeGraphCreator, Graph codeGraph) {
        // The scope opened here is removed and the parent restored at the end, so each nested
        // arrow function works inside its own scope and hands back the caller's parent.
        GraphNode currentGraphNode = codeGraphCreator.getCurrentParentNode();
        currentGraphNode.setControl(true);
        TranslatorUtils.initVariableInControlScope(currentGraphNode, codeGraphCreator);
        if (expr.getParameterList() != null) {
            List<JavaScriptParameter> parameterList = expr.getParameterList().getParameterList();
            for (JavaScriptParameter parameter : parameterList) {
                // Each parameter name is analyzed with true as the last argument, unlike the false
                // passed for the expressions analyzed elsewhere in these translators.
                TranslatorUtils.analyzeDataDependency(parameter.getIdentifierName(), codeGraphCreator,
                    codeGraph, true);
            }
        }
        if (expr.getBlockStatement() != null) {
            TranslatorUtils.blockTranslator(expr.getBlockStatement(), codeGraphCreator, codeGraph,
                "<ArrowFunction>");
        } else {
            // An expression body gets no block node: the parent is tagged <ArrowFunction> once,
            // and its expression children are walked with the add-node flag off, which is restored
            // afterwards.
            if (!currentGraphNode.getNodeTypes().contains("<ArrowFunction>")) {
                currentGraphNode.getNodeTypes().add("<ArrowFunction>");
            }
            boolean addNodeFlag = codeGraphCreator.isAddNodeFlag();
            codeGraphCreator.setAddNodeFlag(false);
            for (PsiElement element : expr.getChildren()) {
                if (element instanceof JavaScriptExpression) {
                    codeGraphCreator.toGraph(element);
                }
            }
            codeGraphCreator.setAddNodeFlag(addNodeFlag);
        }
        TranslatorUtils.removeVariableInControlScope(codeGraphCreator);
        // Restores the parent node, which the block translation or the walk may have moved.
        codeGraphCreator.setCurrentParentNode(currentGraphNode);
    }
}
