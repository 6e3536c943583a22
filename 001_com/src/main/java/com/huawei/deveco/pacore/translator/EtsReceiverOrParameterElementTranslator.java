/*
 * Records expression elements as graph nodes or as node-type tags, and walks receiver and argument
 * sub-expressions with the creator's flags switched. The first translate either adds a node of the
 * given kind or, when node adding is off, tags the current child node with that kind; it records
 * nothing while receiver-or-parameter mode is on. The other overloads turn receiver-or-parameter
 * mode on and the add-node flag off around a toGraph call, then restore both. Callers restore the
 * current child node themselves before running data-dependency analysis.
 */
package com.huawei.deveco.pacore.translator;

import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.deveco.pacore.graph.Graph;
import com.huawei.deveco.pacore.node.GraphNode;
import com.huawei.deveco.pacore.utils.ReplaceUtils;
import com.huawei.deveco.pacore.utils.TranslatorUtils;
import com.huawei.deveco.pacore.visitor.GraphCreator;
import com.intellij.psi.PsiElement;

import java.util.List;

/**
 * Receiver or parameter element translator
 *
 */
public class EtsReceiverOrParameterElementTranslator {
    /**
     * Translate receiver or parameter
     *
     * @param element source code element
     * @param codeGraphCreator code graph creator
     * @param graph graph
     * @param name node name
     */
    public static void translate(PsiElement element, GraphCreator codeGraphCreator, Graph graph, String name) {
        // While a receiver or argument is being walked, this element gets neither a node nor a
        // tag.
        if (codeGraphCreator.isReceiverOrParameter()) {
            return;
        }
        GraphNode currentGraphNode = codeGraphCreator.getCurrentChildNode();
        if (codeGraphCreator.isAddNodeFlag()) {
            String code = element.getText();
            // Return and new expressions take their text from handleBlock; every other kind uses
            // the raw text with comments replaced from the creator's comment list.
            if ("<Return>".equals(name) || "<NewExpression>".equals(name)) {
                code = TranslatorUtils.handleBlock(element, codeGraphCreator);
            } else {
                code = ReplaceUtils.replaceComment(code, codeGraphCreator.getCommentList().iterator());
            }
            TranslatorUtils.addNewNode(name, "c", code, codeGraphCreator, graph);
        } else {
            // A kind already in the tag list is not added again, so tags stay free of duplicates.
            if (!currentGraphNode.getNodeTypes().contains(name)) {
                currentGraphNode.getNodeTypes().add(name);
            }
        }
    }

    /**
     * Null does nothing. Both flags are saved first and restored afterwards, so nested calls, each
     * saving their own values, return the creator to the caller's state.
     */
    public static void translate(GraphCreator codeGraphCreator, PsiElement exp) {
        if (exp == null) {
            return;
        }
        boolean addNodeFlag = codeGraphCreator.isAddNodeFlag();
        boolean receiverOrParameter = codeGraphCreator.isReceiverOrParameter();
        codeGraphCreator.setAddNodeFlag(false);
        codeGraphCreator.setReceiverOrParameter(true);
        codeGraphCreator.toGraph(exp);
        codeGraphCreator.setReceiverOrParameter(receiverOrParameter);
        codeGraphCreator.setAddNodeFlag(addNodeFlag);
    }

    /**
     * Each expression starts from the current parent node as its child node, so arguments don't
     * chain onto each other's nodes; the original child node is put back after the loop, and an
     * empty list leaves it unchanged.
     */
    public static void translate(GraphCreator codeGraphCreator,
        List<JavaScriptExpression> expressionList) {
        GraphNode codeGraph = codeGraphCreator.getCurrentChildNode();
        for (JavaScriptExpression callChain : expressionList) {
            codeGraphCreator.setCurrentChildNode(codeGraphCreator.getCurrentParentNode());
            translate(codeGraphCreator, callChain);
        }
        codeGraphCreator.setCurrentChildNode(codeGraph);
    }

    /**
     * The child node moved by the walk is restored first, so the data-dependency analysis runs
     * against the node that was current on entry.
     */
    public static void translate(JavaScriptExpression expr, GraphCreator codeGraphCreator, Graph codeGraph) {
        if (expr == null) {
            return;
        }
        GraphNode currentChildNode = codeGraphCreator.getCurrentChildNode();
        translate(codeGraphCreator, expr);
        codeGraphCreator.setCurrentChildNode(currentChildNode);
        TranslatorUtils.analyzeDataDependency(expr, codeGraphCreator, codeGraph, false);
    }
}
