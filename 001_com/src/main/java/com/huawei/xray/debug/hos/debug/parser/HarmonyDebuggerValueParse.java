/*
 * Gives Java-side callers one static entry point that turns a debugger tree node into a value, by
 * handing the node and its type to the shared parser.
 */
package com.huawei.xray.debug.hos.debug.parser;

import com.huawei.deveco.xraydebug.ohos.debug.enums.ObjectTypeEnum;
import com.huawei.deveco.xraydebug.ohos.debug.parser.DebuggerValueParser;
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl;

public class HarmonyDebuggerValueParse {
    public static Object getDebuggerValueForJava(ObjectTypeEnum objectTypeEnum, XValueNodeImpl xValue) {
        return DebuggerValueParser.getDebuggerValueBase(objectTypeEnum, xValue);
    }
}
