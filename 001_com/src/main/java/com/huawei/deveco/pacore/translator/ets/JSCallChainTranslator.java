/*
 * Turns a call chain into one graph node whose code text has comments replaced and the block
 * bodies of arrow-function arguments replaced with "{}", then walks the arguments in
 * receiver-or-parameter mode and analyzes their data dependencies against the restored child node.
 */
package com.huawei.deveco.pacore.translator.ets;

import com.huawei.ace.language.psi.JavaScriptArrowFunction;
import com.huawei.ace.language.psi.JavaScriptCallChain;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.deveco.pacore.graph.Graph;
import com.huawei.deveco.pacore.node.GraphNode;
import com.huawei.deveco.pacore.translator.EtsReceiverOrParameterElementTranslator;
import com.huawei.deveco.pacore.utils.ReplaceUtils;
import com.huawei.deveco.pacore.utils.TranslatorUtils;
import com.huawei.deveco.pacore.visitor.GraphCreator;

/**
 * ets call chain translator
 *
 */
public class JSCallChainTranslator {
    public static void translate(JavaScriptCallChain expr, GraphCreator codeGraphCreator, Graph codeGraph) {
        String code = expr.getText();
        code = ReplaceUtils.replaceComment(code, codeGraphCreator.getCommentList().iterator());
        // An argument is shortened only when its first child is an arrow function with a block
        // body; expression-bodied arrows stay in full. Example: foo(() => { a(); }) becomes foo(()
        // => {}). The body text also has comments replaced so it matches the already replaced
        // chain text, and String.replace removes every equal occurrence.
        if (expr.getArgumentList() != null) {
            for (JavaScriptExpression expression : expr.getArgumentList().getExpressionList()) {
                if (expression.getChildren().length > 0 && expression.getChildren()[0] instanceof JavaScriptArrowFunction
                    && ((JavaScriptArrowFunction) expression.getChildren()[0]).getBlockStatement() != null) {
                    String arrowFunctionBody = ((JavaScriptArrowFunction) expression.getChildren()[0]).getBlockStatement().getText();
                    arrowFunctionBody = ReplaceUtils.replaceComment(arrowFunctionBody, codeGraphCreator.getCommentList().iterator());
                    code = code.replace(arrowFunctionBody, "{}");
                }
            }
        }
        TranslatorUtils.addNewNode("<CallChain>", "c",
            code, codeGraphCreator, codeGraph);
        // Saved because the argument walk moves the child node; dependency analysis runs after it
        // is restored.
        GraphNode currentChildNode = codeGraphCreator.getCurrentChildNode();
        if (expr.getArgumentList() != null) {
            EtsReceiverOrParameterElementTranslator
                .translate(codeGraphCreator, expr.getArgumentList().getExpressionList());
        }
        codeGraphCreator.setCurrentChildNode(currentChildNode);
        if (expr.getArgumentList() != null) {
            TranslatorUtils.analyzeDataDependency(expr.getArgumentList().getExpressionList(), codeGraphCreator,
                codeGraph, false);
        }
    }
}
