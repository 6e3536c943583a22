/*
 * Tiny JS variant: a node is an array only when its raw value is exactly "Array", and only an
 * array's numeric length child is kept out of the stored map.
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

public class OpenHarmonyTinyJsValueNodeEvaluation extends OpenHarmonyJsValueNodeEvaluation {
    public OpenHarmonyTinyJsValueNodeEvaluation(Project project, int clock, XDebugSession xDebugSession) {
        super(project, clock, xDebugSession);
    }

    /**
     * Exact match, so a null raw value or "Array(3)" gives false.
     */
    @Override
    public boolean isArrayNode(XValueNodeImpl valueNode) {
        return "Array".equals(valueNode.getRawValue());
    }

    /**
     * There is no prototype filter here. Every child except a numeric length under an array parent
     * is stored by name with its real type returned, so any non-number child marks the parent as
     * an object.
     */
    @Override
    public ObjectTypeEnum packageChildNode(XValueNodeImpl parentNode, XValueNodeImpl node, Map<String, Object> mapFormValues) {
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
