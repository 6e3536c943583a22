package com.huawei.deveco.ohos.debugcommon.debugger;

/**
 * The kinds of debugger a run can use, by the name the debugger shows.
 */
public enum DebugType {
    AUTO_DEBUG_TYPE("Detect Automatically"),
    JS_DEBUG_TYPE("Js Only"),
    NATIVE_DEBUG_TYPE("Native Only"),
    DUAL_JS_NATIVE_DEBUG_TYPE("Dual (Js + Native)"),
    DUAL_JS_JAVA_DEBUG_TYPE("Dual(Js +Java)");

    private final String debugType;

    DebugType(String debugType) {
        this.debugType = debugType;
    }

    public String getDebugType() {
        return debugType;
    }
}
