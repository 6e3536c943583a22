/*
 * Picks the debugger for a launch when it connects. It reads the module from the debug state,
 * chooses between the dual ArkTS/JS-and-native debugger and the JS debugger, and passes the
 * connection to the registered debugger whose display name matches. The state is created before
 * that choice, as a NativeDebuggerState, so whichever debugger is chosen receives the same state
 * object with its debug type set to the choice.
 */
package com.huawei.deveco.debugger.ohos.debug;

import com.huawei.deveco.hdclib.ohos.devices.Devices;
import com.huawei.deveco.ohos.debugcommon.debugger.ConnectDebuggerTask;
import com.huawei.deveco.ohos.debugcommon.debugger.DebugType;
import com.huawei.deveco.ohos.debugcommon.debugger.DebuggerState;
import com.huawei.deveco.ohos.debugcommon.debugger.NativeDebuggerState;
import com.huawei.deveco.ohos.debugcommon.debugger.OpenHarmonyDebugger;
import com.huawei.deveco.ohos.debugcommon.module.ModuleWrapper;
import com.intellij.execution.runners.ExecutionEnvironment;

/**
 * The debugger that detects what to debug: a module with native code gets the dual (ArkTS/JS and native) debugger,
 * any other the JS debugger, each as registered.
 */
public class OpenHarmonyAutoDebugger implements OpenHarmonyDebugger {
    /**
     * unique id of the automatic debugger
     */
    public static final String ID = "Auto";

    /**
     * the name the automatic debugger shows
     */
    public static final String DISPLAY_NAME = DebugType.AUTO_DEBUG_TYPE.getDebugType();

    /**
     * The value getSortId reports; the caller decides how it ranks debuggers.
     */
    private static final int SORT_ID = 0;

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public String getDisplayName() {
        return DISPLAY_NAME;
    }

    @Override
    public DebuggerState createState() {
        // The state is made before the module is inspected, so it is created as a native state for
        // every launch, whichever debugger is picked later.
        return new NativeDebuggerState();
    }

    @Override
    public ConnectDebuggerTask getConnectDebuggerTask(Devices hdcDevice, String packageName, ExecutionEnvironment env,
        DebuggerState state) {
        ModuleWrapper module = state.getModuleWrapper();
        // Native only when a wrapper exists, wraps an OHOS module, and that module is native; a
        // null wrapper or a non-OHOS module falls back to the JS debugger.
        boolean isNative = module != null && module.isOhosModule() && module.getOhosModule().isNativeModule();
        String chosen = isNative ? DebugType.DUAL_JS_NATIVE_DEBUG_TYPE.getDebugType()
            : DebugType.JS_DEBUG_TYPE.getDebugType();
        // Registered debuggers are matched by display name, not id, and the first match wins; the
        // state's debug type is set only on a match.
        for (OpenHarmonyDebugger debugger : EP_NAME.getExtensionList()) {
            if (chosen.equals(debugger.getDisplayName())) {
                state.setDebugType(chosen);
                return debugger.getConnectDebuggerTask(hdcDevice, packageName, env, state);
            }
        }
        // No registered debugger carries the chosen name, so there is no task to connect.
        return null;
    }

    @Override
    public int getSortId() {
        return SORT_ID;
    }
}
