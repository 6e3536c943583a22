package com.huawei.bitfun.intellij.register;

import com.huawei.bitfun.intellij.timetravel.TimeTravelSwitch;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupActivity;

import org.jetbrains.annotations.NotNull;

/**
 * The class <b>CommonsStartupActivity</b> registers the default extensions and
 * actions once, on the first project startup.
 */
public class CommonsStartupActivity implements StartupActivity {
    /**
     * This flag is static, so registration runs once per IDE process, not once per opened project.
     */
    private static boolean isExtensionAndActionRegistered = false;
    @Override
    public void runActivity(@NotNull Project project) {
        if (isExtensionAndActionRegistered) {
            return;
        }
        // The flag is set before registering, so a failure below is not retried when later
        // projects open.
        setToTrue();

        // Register default extensions
        ExtensionRegisterUtils.registerDefaultExtensions();

        // register actions(disassemble actions & time travel actions)
        ActionRegisterUtils.registerDisassembleActions();
        // Time travel actions are added only in support mode. Disassemble actions are always
        // added.
        if (TimeTravelSwitch.isSupportMode()) {
            ActionRegisterUtils.registerTimeTravelActions();
        }
    }

    private static void setToTrue() {
        isExtensionAndActionRegistered = true;
    }
}
