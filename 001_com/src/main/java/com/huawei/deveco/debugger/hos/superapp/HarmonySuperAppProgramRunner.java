/*
 * Lets the Android program runner handle super-app configurations, but only for the Run and Debug
 * executors.
 */
package com.huawei.deveco.debugger.hos.superapp;

import com.android.tools.idea.run.AndroidProgramRunner;
import com.huawei.deveco.debugger.hos.run.configuration.HarmonySuperAppConfiguration;
import com.intellij.execution.configurations.RunProfile;

import org.jetbrains.annotations.NotNull;

public class HarmonySuperAppProgramRunner extends AndroidProgramRunner {
    @NotNull
    @Override
    public String getRunnerId() {
        return "HarmonyProgramRunner";
    }

    @Override
    public boolean canRun(@NotNull String executorId, @NotNull RunProfile profile) {
        // Any executor other than Run or Debug is refused before the profile type is checked.
        if (!"Run".equals(executorId) && (!"Debug"
            .equals(executorId))) {
            return false;
        }
        return profile instanceof HarmonySuperAppConfiguration;
    }
}
