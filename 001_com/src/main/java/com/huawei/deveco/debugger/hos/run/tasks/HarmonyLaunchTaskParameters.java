/*
 * Holds the inputs of a launch task in one mutable object: execution environment, module, debugger
 * and its context, configuration type and package ids, each with a plain getter and setter.
 */
package com.huawei.deveco.debugger.hos.run.tasks;

import com.android.tools.idea.run.editor.AndroidDebugger;
import com.android.tools.idea.run.editor.AndroidDebuggerContext;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.module.Module;

import java.util.Set;

/**
 * No constructor sets anything, so each getter returns null until its setter has been called.
 */
public class HarmonyLaunchTaskParameters {
    private ExecutionEnvironment environment;
    private Module module;
    private AndroidDebugger androidDebugger;
    private AndroidDebuggerContext androidDebuggerContext;
    private ConfigurationType configurationType;
    /**
     * The setter stores the caller's set reference without copying, and the getter returns that
     * same set, so changes made through either side are seen by the other.
     */
    private Set<String> packageIds;

    public ExecutionEnvironment getEnvironment() {
        return environment;
    }

    public void setEnvironment(ExecutionEnvironment environment) {
        this.environment = environment;
    }

    public Module getModule() {
        return module;
    }

    public void setModule(Module module) {
        this.module = module;
    }

    public AndroidDebugger getAndroidDebugger() {
        return androidDebugger;
    }

    public void setAndroidDebugger(AndroidDebugger androidDebugger) {
        this.androidDebugger = androidDebugger;
    }

    public AndroidDebuggerContext getAndroidDebuggerContext() {
        return androidDebuggerContext;
    }

    public void setAndroidDebuggerContext(AndroidDebuggerContext androidDebuggerContext) {
        this.androidDebuggerContext = androidDebuggerContext;
    }

    public ConfigurationType getConfigurationType() {
        return configurationType;
    }

    public void setConfigurationType(ConfigurationType configurationType) {
        this.configurationType = configurationType;
    }

    public Set<String> getPackageIds() {
        return packageIds;
    }

    public void setPackageIds(Set<String> packageIds) {
        this.packageIds = packageIds;
    }
}
