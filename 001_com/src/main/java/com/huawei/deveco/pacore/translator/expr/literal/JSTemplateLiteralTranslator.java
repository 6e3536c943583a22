/*
 * Translates a template literal by first adding a "<TemplateLiteral>" node. Only if the literal
 * has at least one interpolation, a second "<TemplateInterpolation>" node is added for the same
 * element. Data dependencies of every interpolated expression are then analyzed. The interpolated
 * expressions are analyzed here but not walked.
 */
package com.huawei.deveco.pacore.translator.expr.literal;

import com.huawei.ace.language.psi.JavaScriptTemplateInterpolation;
import com.huawei.ace.language.psi.JavaScriptTemplateLiteral;
import com.huawei.deveco.pacore.graph.Graph;
import com.huawei.deveco.pacore.translator.EtsReceiverOrParameterElementTranslator;
import com.huawei.deveco.pacore.utils.TranslatorUtils;
import com.huawei.deveco.pacore.visitor.GraphCreator;

import java.util.List;

public class JSTemplateLiteralTranslator {
    public static void translate(JavaScriptTemplateLiteral expr, GraphCreator creator, Graph graph) {
        EtsReceiverOrParameterElementTranslator.translate(expr, creator, graph, "<TemplateLiteral>");
        // A template with an empty interpolation list gets only the first node.
        if (expr.getTemplateInterpolationList().size() > 0) {
            EtsReceiverOrParameterElementTranslator.translate(expr, creator, graph, "<TemplateInterpolation>");
            List<JavaScriptTemplateInterpolation> list = expr.getTemplateInterpolationList();
            for (JavaScriptTemplateInterpolation interpolation : list) {
                TranslatorUtils.analyzeDataDependency(interpolation.getExpression(), creator, graph,
                    false);
            }
        }
    }
}
