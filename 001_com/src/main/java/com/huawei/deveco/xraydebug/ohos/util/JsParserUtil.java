package com.huawei.deveco.xraydebug.ohos.util;

import com.huawei.deveco.xraydebug.ohos.debug.enums.ObjectTypeEnum;
import com.intellij.xdebugger.frame.presentation.XValuePresentation;
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl;

import java.math.BigDecimal;

/**
 * The Ace Js value parser Util
 */
public class JsParserUtil {
    /**
     * Get js object debugger value type by value type defined by Ace
     *
     * @param type type value
     * @return object type
     */
    public static ObjectTypeEnum getDebuggerValueTypeForAceJsByValueType(String type) {
        // A null type throws NullPointerException here. Any other type name, such as "object" or
        // "undefined", maps to OBJECT.
        switch (type) {
            case "number":
                return ObjectTypeEnum.NUMBER;
            case "string":
                return ObjectTypeEnum.CHARACTER;
            case "boolean":
                return ObjectTypeEnum.BOOLEAN;
            default:
                return ObjectTypeEnum.OBJECT;
        }
    }

    /**
     * Get js presentation type by simple class name of XValuePresentation
     *
     * @param xValueNode XValueNodeImpl
     * @return object type
     */
    public static ObjectTypeEnum getDebuggerValueTypeForAceJsByPresentation(XValueNodeImpl xValueNode) {
        XValuePresentation presentation = xValueNode.getValuePresentation();
        String value = xValueNode.getRawValue();
        // A node with no presentation or raw value yet is treated as OBJECT.
        if (presentation == null || value == null) {
            return ObjectTypeEnum.OBJECT;
        }

        // Matching is by simple class name, so a presentation subclass with another name falls
        // through to OBJECT.
        String className = presentation.getClass().getSimpleName();

        switch (className) {
            case "XStringValuePresentation":
                return ObjectTypeEnum.CHARACTER;
            case "XKeywordValuePresentation":
                return ObjectTypeEnum.BOOLEAN;
            case "XNumericValuePresentation":
            case "XRegularValuePresentation":
                try {
                    // Only values BigDecimal can parse count as numbers: "3.5" and "1e3" do, while
                    // "NaN", "Infinity" and "0x10" do not and become OBJECT.
                    new BigDecimal(value);
                    return ObjectTypeEnum.NUMBER;
                } catch (NumberFormatException e) {
                    return ObjectTypeEnum.OBJECT;
                }
            default:
                return ObjectTypeEnum.OBJECT;
        }
    }
}
