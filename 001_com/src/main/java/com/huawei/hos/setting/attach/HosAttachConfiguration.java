/*
 * Holds the client and module wrapper that an attach session needs, and hands them through
 * getState to a LaunchAttachState that does the attaching. The client must be set with setClient
 * before the state runs, because LaunchAttachState reads it back from this object and calls
 * methods on it.
 */
package com.huawei.hos.setting.attach;

import com.android.tools.idea.run.AndroidRunConfiguration;
import com.android.tools.idea.run.ConsoleProvider;
import com.android.tools.idea.run.ValidationError;
import com.google.common.collect.Lists;
import com.huawei.deveco.ohos.debugcommon.module.ModuleWrapper;
import com.huawei.hos.HosCppClient;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.project.Project;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HosAttachConfiguration extends AndroidRunConfiguration {
    private static final long serialVersionUID = -9188517263722222093L;

    /**
     * Null until setClient is called; LaunchAttachState reads it whenever the chosen debugger is a
     * CppHarmonyDebugger.
     */
    private HosCppClient myClient;
    private ModuleWrapper moduleWrapper;

    public HosAttachConfiguration(Project project, ConfigurationFactory factory) {
        super(project, factory);
    }

    public com.huawei.hos.HosCppClient getHosCppClient() {
        return myClient;
    }

    public void setClient(com.huawei.hos.HosCppClient client) {
        myClient = client;
    }

    public ModuleWrapper getModuleWrapper() {
        return moduleWrapper;
    }

    public void setModuleWrapper(ModuleWrapper moduleWrapper) {
        this.moduleWrapper = moduleWrapper;
    }

    @Override
    public ConsoleProvider getConsoleProvider() {
        return super.getConsoleProvider();
    }

    @Override
    public boolean isExcludeCompileBeforeLaunchOption() {
        // Returning true excludes the compile-before-launch option for this configuration.
        return true;
    }

    @Override
    public RunProfileState getState(@NotNull Executor executor, @NotNull ExecutionEnvironment env) throws ExecutionException {
        // Called before the state is built, so an ExecutionException thrown here ends getState
        // without returning a state.
        validateBeforeRun(executor);
        return new LaunchAttachState(env, this);
    }

    @Override
    public List<ValidationError> validate(@Nullable Executor executor) {
        // Always returns an empty list, so this configuration adds no validation errors of its
        // own.
        return Lists.newArrayList();
    }
}
