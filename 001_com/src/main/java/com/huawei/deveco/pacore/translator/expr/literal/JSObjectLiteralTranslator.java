/*
 * Translates an object literal in two passes over its property definitions. First an
 * "<ObjectLiteral>" node is added. Then each property value expression is walked with the creator
 * pointed at the current parent, node adding off and receiver/parameter mode on. Afterwards the
 * saved child node is put back and data dependencies are analyzed for each value. Properties
 * lacking a key-value pair or a value expression are skipped in both passes.
 */
package com.huawei.deveco.pacore.translator.expr.literal;

import com.huawei.ace.language.psi.JavaScriptObjectLiteral;
import com.huawei.ace.language.psi.JavaScriptPropertyDefinition;
import com.huawei.deveco.pacore.graph.Graph;
import com.huawei.deveco.pacore.node.GraphNode;
import com.huawei.deveco.pacore.translator.EtsReceiverOrParameterElementTranslator;
import com.huawei.deveco.pacore.utils.TranslatorUtils;
import com.huawei.deveco.pacore.visitor.GraphCreator;

import java.util.List;

public class JSObjectLiteralTranslator {
    public static void translate(JavaScriptObjectLiteral expr, GraphCreator creator, Graph graph) {
        EtsReceiverOrParameterElementTranslator.translate(expr, creator, graph, "<ObjectLiteral>");
        GraphNode childNode = creator.getCurrentChildNode();
        translateProperty(expr, creator);
        creator.setCurrentChildNode(childNode);
        List<JavaScriptPropertyDefinition> properties = expr.getPropertyDefinitionList();
        for (JavaScriptPropertyDefinition property : properties) {
            if (property.getObjectKeyValue() != null && property.getObjectKeyValue().getExpression() != null) {
                TranslatorUtils.analyzeDataDependency(property.getObjectKeyValue().getExpression(), creator, graph,
                    false);
            }
        }
    }

    /**
     * Saves the add-node and receiver/parameter flags once and restores them after every property.
     * Each walk therefore starts from the same settings, and the caller sees them unchanged.
     */
    private static void translateProperty(JavaScriptObjectLiteral expr, GraphCreator creator) {
        boolean isAddNodeFlag = creator.isAddNodeFlag();
        boolean isReceiverOrParameter = creator.isReceiverOrParameter();
        for (JavaScriptPropertyDefinition property : expr.getPropertyDefinitionList()) {
            if (property.getObjectKeyValue() != null && property.getObjectKeyValue().getExpression() != null) {
                creator.setCurrentChildNode(creator.getCurrentParentNode());
                creator.setAddNodeFlag(false);
                creator.setReceiverOrParameter(true);
                creator.toGraph(property.getObjectKeyValue().getExpression());
                creator.setReceiverOrParameter(isReceiverOrParameter);
                creator.setAddNodeFlag(isAddNodeFlag);
            }
        }
    }
}
