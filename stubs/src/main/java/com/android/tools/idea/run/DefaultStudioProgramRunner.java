// Stand-in for the Android plug-in's program runner of app configurations: it runs and debugs every configuration on
// the Android plug-in's base (a legacy HarmonyOS App), as the host's way of running one (its state is run; debugging
// is the state's own launch with the Debug executor).
package com.android.tools.idea.run;

import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.executors.DefaultRunExecutor;

import org.jetbrains.annotations.NotNull;

public class DefaultStudioProgramRunner extends AndroidProgramRunner {
    @NotNull
    @Override
    public String getRunnerId() {
        return "AndroidProgramRunner";
    }

    @Override
    public boolean canRun(@NotNull String executorId, @NotNull RunProfile profile) {
        return (DefaultRunExecutor.EXECUTOR_ID.equals(executorId) || DefaultDebugExecutor.EXECUTOR_ID.equals(executorId))
            && profile instanceof AndroidRunConfigurationBase;
    }
}
