/*
 * Rich JS variant. A node is an array when its raw value begins with "Array", and both prototype
 * entries and an array's numeric length are kept out of the stored map.
 */
package com.huawei.deveco.xraydebug.ohos.debug.listener.evaluation.js;

import com.huawei.deveco.xraydebug.ohos.debug.enums.ObjectTypeEnum;
import com.huawei.deveco.xraydebug.ohos.debug.parser.DebuggerValueParser;
import com.huawei.deveco.xraydebug.ohos.debug.parser.js.OpenHarmonyJsObjectTypeParser;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl;

import java.math.BigDecimal;
import java.util.Map;

public class OpenHarmonyRichJsValueNodeEvaluation extends OpenHarmonyJsValueNodeEvaluation {

    public OpenHarmonyRichJsValueNodeEvaluation(Project project, int clock, XDebugSession xDebugSession) {
        super(project, clock, xDebugSession);
    }

    /**
     * A null raw value gives false. Any prefix match counts, so "Array(3)" and "ArrayBuffer" both
     * pass.
     */
    @Override
    public boolean isArrayNode(XValueNodeImpl valueNode) {
        String rawValue = valueNode.getRawValue();
        if (rawValue != null && rawValue.startsWith("Array")) {
            return true;
        }
        return false;
    }

    /**
     * Prototype children return NUMBER before any parsing, so they stay out of the map and keep
     * the array flag. Length is skipped the same way only when it parsed to a BigDecimal under an
     * array parent, such as length=3 under Array(3); on a plain object it is stored. A repeated
     * name overwrites the earlier entry.
     */
    @Override
    public ObjectTypeEnum packageChildNode(XValueNodeImpl parentNode, XValueNodeImpl node, Map<String, Object> mapFormValues) {
        if ("__proto__".equals(node.getName()) || "[[Prototype]]".equals(node.getName())) {
            return ObjectTypeEnum.NUMBER;
        }
        ObjectTypeEnum childType = OpenHarmonyJsObjectTypeParser.getDebuggerValueTypeForAceJs(project, node);
        Object childValue = DebuggerValueParser.getDebuggerValueForAceJs(childType, node.getRawValue());
        if ("length".equals(node.getName()) && childValue instanceof BigDecimal && isArrayNode(parentNode)) {
            return ObjectTypeEnum.NUMBER;
        } else {
            mapFormValues.put(node.getName(), childValue);
        }
        return childType;
    }
}
