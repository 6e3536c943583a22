/*
 * Names the dual JS debugger, with id DualJs and a display name taken from
 * DebugType.DUAL_JS_JAVA_DEBUG_TYPE; ConnectJsDebuggerTask checks for this class when choosing
 * runners.
 */
package com.huawei.deveco.debugger.hos.debug;

import com.huawei.deveco.ohos.debugcommon.debugger.DebugType;

import org.jetbrains.annotations.NotNull;

public class DualJsDebugger extends JsDebugger {
    public static final String ID = "DualJs";
    private static final String DISPLAY_NAME = DebugType.DUAL_JS_JAVA_DEBUG_TYPE.getDebugType();

    @Override
    @NotNull
    public String getId() {
        return ID;
    }

    @Override
    @NotNull
    public String getDisplayName() {
        return DISPLAY_NAME;
    }
}
