/*
 * Entry point that shows the cross-device picker for a run or debug launch and returns the chosen
 * devices and modules. It returns empty when no environment is given, when the hdc path cannot be
 * found (after an error notification), or when the user cancels; only an OK close yields the
 * dialog's result.
 */
package com.huawei.deveco.hos.testframework.run.editor.dialog;

import com.huawei.deveco.debugger.hos.deployment.SuperDeviceFuturesWithModule;
import com.huawei.deveco.debugger.ohos.util.DebuggerUtil;
import com.huawei.deveco.hos.testframework.utils.HarmonyHintBundle;
import com.huawei.deveco.hos.testframework.utils.SdkToolChainsUtil;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.util.List;
import java.util.Optional;

/**
 * Device selection popup window
 */
public class ShowTestCrossDeviceTargetProvider {
    /**
     * Generate popups in response to run/debug events
     *
     * @return designated equipment
     */
    public Optional<SuperDeviceFuturesWithModule> showPrompt(ExecutionEnvironment env, List<Module> listModule,
        Module currentModule) {
        if (env == null) {
            return Optional.empty();
        }
        Project project = env.getProject();
        Optional<File> adbFile = SdkToolChainsUtil.getHdcPath();
        // Checked before the dialog is built, because its constructor needs a resolvable hdc path.
        if (adbFile.isEmpty()) {
            // hdc cannot be located
            DebuggerUtil.notifyError(HarmonyHintBundle.message("unable.locate.hdc"), project);
            return Optional.empty();
        } else {
            MultiDevicePickerDialog dialog = new MultiDevicePickerDialog(project, listModule, currentModule);
            if (dialog.showAndGet()) {
                // After an OK close, doOKAction has already stored a non-null result before
                // closing, so Optional.of gets a value.
                return Optional.of(dialog.getCrossDeviceFuturesWithModule());
            }
        }
        return Optional.empty();
    }
}
