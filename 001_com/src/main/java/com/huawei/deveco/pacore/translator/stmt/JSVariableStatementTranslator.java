/*
 * Translates a variable statement and then analyses data dependency for its declarations. When the
 * creator is not in receiver-or-parameter mode and node adding is on, one '<VariableDeclaration>'
 * node is created and each declaration is translated beneath it. Its text is the statement text
 * with every declaration rewritten by handleBlock. When node adding is off, the type is added to
 * the existing child node instead. The dependency loop runs in every case, but only for
 * initializers whose last child is a primary expression.
 */
package com.huawei.deveco.pacore.translator.stmt;

import com.huawei.ace.language.psi.JavaScriptPrimaryExpression;
import com.huawei.ace.language.psi.JavaScriptVariableDeclaration;
import com.huawei.ace.language.psi.JavaScriptVariableStatement;
import com.huawei.deveco.pacore.graph.Graph;
import com.huawei.deveco.pacore.node.GraphNode;
import com.huawei.deveco.pacore.utils.TranslatorUtils;
import com.huawei.deveco.pacore.visitor.GraphCreator;

public class JSVariableStatementTranslator {
    public static void translate(JavaScriptVariableStatement stmt, GraphCreator creator, Graph graph) {
        // Add variable statement's children node
        GraphNode currentChildNode = creator.getCurrentChildNode();
        // In receiver-or-parameter mode no node is created or tagged; only the dependency loop
        // below runs.
        if (!creator.isReceiverOrParameter()) {
            if (creator.isAddNodeFlag()) {
                // Node adding stays off while the declarations are translated and is set back to
                // true afterwards, not to a saved value.
                creator.setAddNodeFlag(false);
                // Convert variable statement's text, replace actual values with block
                String stmtText = stmt.getText();
                for (JavaScriptVariableDeclaration variable : stmt.getVariableDeclarationList().getVariableDeclarationList()) {
                    // String.replace swaps every literal occurrence of each declaration's text for
                    // its handleBlock form, one declaration at a time in list order.
                    stmtText = stmtText.replace(variable.getText(), TranslatorUtils.handleBlock(variable, creator));
                }
                TranslatorUtils.addNewNode("<VariableDeclaration>", "c", stmtText, creator, graph);
                GraphNode parentNode = creator.getCurrentParentNode();
                // Each declaration is translated with the new statement node as current child. The
                // child is reset to it after every declaration, so a declaration that moves the
                // child does not affect the next one.
                creator.setCurrentChildNode(parentNode);
                for (JavaScriptVariableDeclaration variable : stmt.getVariableDeclarationList().getVariableDeclarationList()) {
                    creator.toGraph(variable);
                    creator.setCurrentChildNode(parentNode);
                }
                creator.setAddNodeFlag(true);
                // No current child remains once the statement node is complete.
                creator.setCurrentChildNode(null);
            } else {
                // With node adding off, no node is made; the type is appended to the current child
                // node, which must be non-null on this path.
                currentChildNode.getNodeTypes().add("<VariableDeclaration>");
                for (JavaScriptVariableDeclaration variable : stmt.getVariableDeclarationList().getVariableDeclarationList()) {
                    creator.toGraph(variable);
                }
            }
        }
        // Analyze variable statement's children data dependency
        for (JavaScriptVariableDeclaration variable : stmt.getVariableDeclarationList().getVariableDeclarationList()) {
            // Only the last child of a non-empty initializer is examined. A declaration with no
            // initializer, an empty one, or a last child of another type is skipped.
            if (variable.getInitializer() != null && variable.getInitializer().getChildren().length > 0 &&
                variable.getInitializer().getChildren()[variable.getInitializer().getChildren().length - 1] instanceof JavaScriptPrimaryExpression) {
                JavaScriptPrimaryExpression expression =
                    (JavaScriptPrimaryExpression) (variable.getInitializer().getChildren()[variable.getInitializer().getChildren().length - 1]);
                TranslatorUtils.analyzeDataDependency(expression, creator, graph, false);
            }
        }
    }
}
