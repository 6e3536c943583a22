package com.huawei.deveco.debugger.hos.run.configuration.editor;

import com.android.tools.idea.run.editor.AndroidDebuggerContext;
import com.android.tools.idea.run.editor.AndroidDebuggerState;
import com.intellij.openapi.module.Module;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The debugger choice of a super-app launch for one of its modules: the debugger type, and each debugger's settings
 * with that module as the module debugged.
 */
public class HarmonyDebuggerContext extends AndroidDebuggerContext {
    private final Module module;

    public HarmonyDebuggerContext(@NotNull String debuggerType, Module module) {
        super(debuggerType);
        this.module = module;
    }

    @Nullable
    @Override
    public <T extends AndroidDebuggerState> T getAndroidDebuggerState(@NotNull String debuggerType) {
        T state = super.getAndroidDebuggerState(debuggerType);
        if (state != null && state.getDebuggeeModule() == null && module != null) {
            state.setDebuggeeModule(module);
        }
        return state;
    }
}
