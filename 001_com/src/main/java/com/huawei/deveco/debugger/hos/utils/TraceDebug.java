/*
 * Reports how long a debug session took to reach its first pause, either as a cross-device
 * super-app event or as a single-device event for Java-only debugging. Each flag belongs to the
 * instance, not to a session. So each kind of event is reported at most once for all the sessions
 * that are attached through the same TraceDebug.
 */
package com.huawei.deveco.debugger.hos.utils;

import com.android.ddmlib.IDevice;
import com.android.tools.idea.run.editor.AndroidDebugger;
import com.huawei.deveco.debugger.hos.debug.HarmonyAutoDebugger;
import com.huawei.deveco.debugger.ohos.util.TraceHelp;
import com.intellij.openapi.module.Module;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebugSessionListener;

public class TraceDebug {
    /**
     * Cleared after the first cross-device report, so later pauses in any session attached through
     * this instance are ignored.
     */
    private boolean isCrossDeviceFirstIntoBreakpoint = true;
    private boolean isSingleDeviceFirstIntoBreakpoint = true;

    public void traceSuperAppDeviceDebugSession(
        XDebugSession debugSession, final String debugType, final IDevice device, final long startTime) {
        debugSession.addSessionListener(new XDebugSessionListener() {
            @Override
            public void sessionPaused() {
                if (isCrossDeviceFirstIntoBreakpoint) {
                    long endTime = System.currentTimeMillis();
                    // Elapsed milliseconds from the caller's start time to the first pause.
                    long time = endTime - startTime;
                    TraceHelp.traceSuperAppDeviceDebug(DebuggerUtils.getDeviceType(device), debugType, time);
                    isCrossDeviceFirstIntoBreakpoint = false;
                }
            }
        });
    }

    public void traceDebugSession(XDebugSession debugSession, final IDevice device, Module module,
        final AndroidDebugger androidDebugger, final long time) {
        // Non-Java debuggers get no listener, so nothing is traced for them.
        if (!isJavaDebug(androidDebugger, module)) {
            return;
        }

        debugSession.addSessionListener(new XDebugSessionListener() {
            @Override
            public void sessionPaused() {
                if (isSingleDeviceFirstIntoBreakpoint) {
                    long now = System.currentTimeMillis();
                    // Despite its name this is the elapsed duration; for example, a time of 1000
                    // and a now of 4500 report 3500.
                    long endTime = now - time;
                    TraceHelp.traceSingleDeviceDebug("HarmonyOS App", DebuggerUtils.getDeviceType(device),
                        androidDebugger.getDisplayName(), endTime);
                    isSingleDeviceFirstIntoBreakpoint = false;
                }
            }
        });
    }

    private boolean isJavaDebug(AndroidDebugger androidDebugger, Module module) {
        if (androidDebugger == null) {
            return false;
        }
        // The auto debugger is resolved to the debugger it picks for this module, and that one's
        // display name decides the result.
        if (androidDebugger instanceof HarmonyAutoDebugger) {
            AndroidDebugger internalDebugger = ((HarmonyAutoDebugger) androidDebugger).getInternalDebugger(module);
            if (internalDebugger == null) {
                return false;
            }
            return "Java Only".equals(internalDebugger.getDisplayName());
        } else {
            return "Java Only".equals(androidDebugger.getDisplayName());
        }
    }
}
