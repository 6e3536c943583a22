/*
 * Collects what GradleTaskInvoker needs for one Gradle run: the Harmony base directory, task
 * names, JVM options, command-line arguments and a callback. The constructor fills in defaults at
 * once. Missing option lists become empty mutable lists, --parallel is appended when enabled, and
 * a project property with the installed Harmony plugin's version is appended when that plugin is
 * present. setReBuildArgs lets GradleTaskInvoker.rebuild put extra arguments first without
 * changing the stored list.
 */
package com.huawei.deveco.hos.harmony.project.gradle.task;

import com.huawei.deveco.hos.harmony.project.common.HarmonyCommandLineArgs;
import com.huawei.deveco.hos.harmony.project.gradle.util.GradleProperties;
import com.huawei.deveco.hos.tools.idea.util.HarmonyProjectFinder;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.externalSystem.task.TaskCallback;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GradleTaskSettings {
    private static final Logger LOG = Logger.getInstance(GradleTaskSettings.class);
    private File path;
    private List<String> tasks;
    private List<String> vmOptions;
    private List<String> arguments;
    private List<String> reBuildArgs;
    private TaskCallback callback;

    public GradleTaskSettings(Project project, List<String> taskName, TaskCallback callback) {
        this(project, taskName, null, null, callback);
    }

    public GradleTaskSettings(Project project, List<String> taskName, List<String> vmOptions, List<String> arguments,
        TaskCallback callback) {
        this.path = HarmonyProjectFinder.getBaseDirPath(project);
        this.tasks = taskName;
        this.vmOptions = vmOptions;
        this.arguments = arguments;
        this.callback = callback;
        // init runs last, on the caller's lists; a caller-supplied arguments list is appended to
        // in place, so it must be mutable.
        init(project);
    }

    public File getPath() {
        return path;
    }

    public List<String> getTasks() {
        return tasks;
    }

    public List<String> getVmOptions() {
        return vmOptions;
    }

    public List<String> getArguments() {
        // The rebuild arguments followed by the stored arguments are returned in a new list.
        if (reBuildArgs != null) {
            List<String> allArgs = new ArrayList<>(reBuildArgs);
            // Example: rebuild arguments [--offline] and stored arguments [--parallel] give
            // [--offline, --parallel].
            allArgs.addAll(arguments);
            return allArgs;
        }
        return arguments;
    }

    public TaskCallback getCallback() {
        return callback;
    }

    /**
     * Passing null makes getArguments return the stored list again.
     */
    public void setReBuildArgs(List<String> reBuildArgs) {
        this.reBuildArgs = reBuildArgs;
    }

    private void init(Project project) {
        if (vmOptions == null) {
            vmOptions = new ArrayList<>();
        }
        if (arguments == null) {
            arguments = new ArrayList<>();
        }
        // Defaults to true, so an unreadable gradle.properties still adds --parallel.
        boolean isParallelEnable = true;
        try {
            GradleProperties gradleProperties = new GradleProperties(project);
            isParallelEnable = gradleProperties.getGradleParallel();
        } catch (IOException e) {
            String errorStr = "Failed to read project gradle.properties";
            LOG.warn(errorStr, e);
        }
        if (isParallelEnable) {
            arguments.add("--parallel");
        }
        // Without the Harmony plugin installed, no version property is added.
        IdeaPluginDescriptor harmonySupport = PluginManagerCore.getPlugin(PluginId.getId("com.huawei.harmony"));
        if (harmonySupport != null) {
            String property = HarmonyCommandLineArgs.createProjectProperty("ohos.injected.deveco.version",
                harmonySupport.getVersion());
            arguments.add(property);
        }
    }
}
