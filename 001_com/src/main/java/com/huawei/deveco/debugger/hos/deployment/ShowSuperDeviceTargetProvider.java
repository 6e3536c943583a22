/*
 * Checks that the hdc tool can be found, then shows MultiDeviceDeployTargetPickerDialog for the
 * given modules. It returns the chosen devices with their modules, or null if hdc is missing or
 * the dialog is cancelled.
 */
package com.huawei.deveco.debugger.hos.deployment;

import com.huawei.deveco.debugger.hos.utils.PathUtils;
import com.huawei.deveco.debugger.ohos.util.DebuggerUtil;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ShowSuperDeviceTargetProvider {
    public ShowSuperDeviceTargetProvider() {

    }

    public SuperDeviceFuturesWithModule showPrompt(@NotNull ExecutionEnvironment env, List<Module> listModule) {
        final Project project = env.getProject();

        // The file is only tested for presence; when it is absent, the user gets an error
        // notification and no dialog appears.
        File hdc = PathUtils.getHdcPath().orElse(null);
        if (hdc == null) {
            DebuggerUtil.notifyError("Unable to locate hdc", project);
            return null;
        }

        MultiDeviceDeployTargetPickerDialog dialog = new MultiDeviceDeployTargetPickerDialog(project, listModule);
        // Blocks until the modal dialog closes; the result is only read after OK.
        if (dialog.showAndGet()) {
            return dialog.getSuperDeviceFuturesWithModule();
        }

        return null;
    }
}
