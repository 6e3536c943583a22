/*
 * Checks that the registered "Native Only" debugger refuses a dual launch for a project module
 * whose SDK lacks the native part. A project is opened, the debugger's state is bound to the first
 * module, and a no-op process handler stands in for the launch. A listener on that handler
 * collects the console text. The connect task, the launch status and that text are then checked,
 * followed by a breakpoint request.
 */
package com.huawei.ohos.debugger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.ohos.debugcommon.debugger.DebuggerState;
import com.huawei.deveco.ohos.debugcommon.debugger.OpenHarmonyDebugger;
import com.huawei.deveco.ohos.debugcommon.module.ModuleWrapper;
import com.huawei.deveco.ohos.debugcommon.processhandler.OpenHarmonyConsolePrinter;
import com.huawei.deveco.ohos.debugcommon.processhandler.OpenHarmonyLaunchStatus;
import com.huawei.deveco.panda.util.PandaUtils;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.hvigor.HvigorProjects;
import com.intellij.execution.process.NopProcessHandler;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.idea.Main;
import com.intellij.openapi.util.Key;

import org.jetbrains.annotations.NotNull;
import org.junit.Test;

/**
 * Dual (ArkTS and C/C++) debugging: the ArkTS side finds the registered "Native Only" debugger, whose
 * connect task ends the launch when the module's SDK has no native part, and which answers a native call reached
 * without a C/C++ session as no user-side function.
 */
public class NativeDebuggerJobTest {
    @Test
    public void theDualSessionsNativeDebuggerEndsTheLaunchWithoutTheNativeSdk() throws Exception {
        Main main = HvigorProjects.open();
        // The debugger is looked up through the Panda utilities, and its display name confirms
        // which registered debugger came back.
        OpenHarmonyDebugger debugger = PandaUtils.getNativeDebugger();
        assertEquals("Native Only", debugger.getDisplayName());
        DebuggerState state = debugger.createState();
        // The state gets the first module of the opened project, which is the module whose SDK is
        // checked for a native part.
        state.setModuleWrapper(new ModuleWrapper((OhosModuleModel) ProjectModelManager.getInstance()
            .getTargetProjectModel(main.project()).getModuleModelList().get(0)));

        NopProcessHandler launch = new NopProcessHandler();
        StringBuilder errors = new StringBuilder();
        // The listener is added before startNotify, so all text printed on the launch ends up in
        // the buffer that the last assertion reads.
        launch.addProcessListener(new ProcessAdapter() {
            @Override
            public void onTextAvailable(@NotNull ProcessEvent event, @NotNull Key outputType) {
                errors.append(event.getText());
            }
        });
        launch.startNotify();
        OpenHarmonyLaunchStatus status = new OpenHarmonyLaunchStatus(launch);
        // Only the state and the bundle name are given; the other arguments stay null. A null
        // result means no debug session was started.
        assertNull(debugger.getConnectDebuggerTask(null, "com.example.counter", null, state)
            .launchDebugger(null, new OpenHarmonyConsolePrinter(launch), status, null));
        assertTrue(status.isLaunchTerminated());
        // The collected text is passed as the failure message, so a failing run shows what was
        // actually printed.
        assertTrue(errors.toString(), errors.toString().contains("Please download Native from OpenHarmony SDK."));

        // The argument is an address string, and no C/C++ session exists, so the expected answer
        // is null.
        assertNull(debugger.setBreakpoint(main.project(), "0x7f001234"));
    }
}
