/*
 * Defines a debugger that keeps all behavior of OpenHarmonyJsDebugger except four overrides: its
 * id, its display name, its sort value, and the kind of state object it creates.
 */
package com.huawei.deveco.debugger.ohos.dual;

import com.huawei.deveco.debugger.ohos.ace.OpenHarmonyJsDebugger;
import com.huawei.deveco.ohos.debugcommon.debugger.DebugType;
import com.huawei.deveco.ohos.debugcommon.debugger.DebuggerState;
import com.huawei.deveco.ohos.debugcommon.debugger.NativeDebuggerState;

import org.jetbrains.annotations.NotNull;

/**
 * Inherited from OpenHarmonyJsDebugger and rewritten getId, getDisplayName, getSortId，createState method
 */
public class DualDebugger extends OpenHarmonyJsDebugger {
    /**
     * unique id of the dual debugger
     */
    public static final String ID = "DualJs";

    /**
     * The display label is the string held by the DUAL_JS_NATIVE_DEBUG_TYPE entry of DebugType, so
     * it follows that entry.
     */
    public static final String DISPLAY_NAME = DebugType.DUAL_JS_NATIVE_DEBUG_TYPE.getDebugType();

    /**
     * getSortId returns this value in place of the parent's.
     */
    private static final int SORT_ID = 3;

    @NotNull
    @Override
    public String getId() {
        return ID;
    }

    @NotNull
    @Override
    public String getDisplayName() {
        return DISPLAY_NAME;
    }

    @Override
    public DebuggerState createState() {
        // Each call returns a new NativeDebuggerState rather than the parent's state type.
        return new NativeDebuggerState();
    }

    @Override
    public int getSortId() {
        return SORT_ID;
    }
}
