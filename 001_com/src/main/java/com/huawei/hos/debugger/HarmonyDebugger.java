/*
 * Abstract base for the debuggers in this package, built on AndroidDebuggerImplBase with
 * AndroidDebuggerState; each subclass must supply the task that connects its debugger.
 */
package com.huawei.hos.debugger;

import com.android.tools.idea.run.editor.AndroidDebuggerImplBase;
import com.android.tools.idea.run.editor.AndroidDebuggerState;
import com.android.tools.idea.run.tasks.DebugConnectorTask;
import com.huawei.deveco.ohos.debugcommon.debugger.DebuggerState;
import com.intellij.execution.runners.ExecutionEnvironment;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public abstract class HarmonyDebugger extends AndroidDebuggerImplBase<AndroidDebuggerState> {

    /**
     * Takes the launch environment, the application ids to debug, and both state objects, and
     * returns the DebugConnectorTask used to attach.
     */
    public abstract DebugConnectorTask getConnectDebuggerTask(@NotNull ExecutionEnvironment env,
                                                              @NotNull Set<String> appIds,
                                                              @NotNull DebuggerState debuggerState,
                                                              @NotNull AndroidDebuggerState androidDebuggerState);
}
