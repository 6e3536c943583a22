/*
 * Runs the Gradle "clean" task for Gradle-based projects and records start and end trace events
 * around it. actionPerformed sends the start trace, shows the Build tool window through
 * ModulesUtils and invokes the task with a TaskCallbackCleanProject. That callback sends the end
 * trace with the outcome, and update hides the action for non-Gradle projects.
 */
package com.huawei.deveco.hos.hap.actions;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.trace.HarmonyCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.huawei.deveco.hos.harmony.project.HosProjectModelDetail;
import com.huawei.deveco.hos.harmony.project.gradle.task.GradleTaskInvoker;
import com.huawei.deveco.hos.harmony.project.gradle.task.GradleTaskSettings;
import com.huawei.deveco.hos.tools.idea.common.resources.HosBuildMenuLabelProperties;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.externalSystem.task.TaskCallback;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CleanProjectAction extends AnAction {
    private static final Logger LOG = Logger.getInstance(CleanProjectAction.class);

    /**
     * The menu label is resolved from a resource-bundle key.
     */
    public CleanProjectAction(){ super(HosBuildMenuLabelProperties.message("hos.actions.CleanProjectAction.text"));
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        if(anActionEvent == null) {
            $$$reportNull$$$0(0);
        }

        Project project = anActionEvent.getProject();
        if(project == null) {
            // Without a project, no task runs and no start trace is sent.
            return;
        }
        List<String> cleanProjectTasks = getCleanTasks();
        // The start trace goes out before the invocation, so a start can be recorded with no
        // matching end if the invocation throws.
        traceStart();
        GradleTaskInvoker invoker = GradleTaskInvoker.getInstance(project);
        // Unlike the build actions, the tool window is shown through ModulesUtils rather than by a
        // direct lookup of "Build".
        ModulesUtils.showBuildToolWindow(project);
        GradleTaskSettings gradleTaskSettings = new GradleTaskSettings(project,
                cleanProjectTasks, new TaskCallbackCleanProject());
        invoker.invoke(gradleTaskSettings);
    }

    @Override
    public void update(@NotNull AnActionEvent anActionEvent){
        if(anActionEvent == null) {
            $$$reportNull$$$0(1);
        }

        Project project = anActionEvent.getProject();
        if(project == null){
            return;
        }
        // Enabled and visible only when the project is Gradle-based; with a null project the
        // presentation is left unchanged.
        anActionEvent.getPresentation().setEnabledAndVisible(HosProjectModelDetail.isGradleProject(project));
    }


    private void traceStart(){
        JSONObject details = new JSONObject();
        try {
            // A JSONException is logged at info level and the trace is still sent.
            details.put("StartCleanProject",
                    "StartCleanProject");
        } catch (JSONException e) {
            LOG.info(e.getMessage());
        }
        // Shares event id "10006" and version "1.0.0" with the other actions; "CleanProjectAction"
        // identifies the source.
        TraceDataBean data = new TraceDataBean("10006", "1.0.0",
                "CleanProjectAction", details.toString());
        TraceUtil.trace(data, HarmonyCustomTopic.topic);
    }

    /**
     * Static so the nested static callback can reach it without an action instance.
     */
    private static void traceEnd(String message){
        JSONObject details = new JSONObject();
        try {
            // Any message other than "success" is recorded as CleanProjectFail.
            if (message.equals("success")) {
                details.put("CompletedCleanProject", "CleanProjectSuccess");
            } else {
                details.put("CompletedCleanProject", "CleanProjectFail");
            }
        } catch (JSONException e) {
            LOG.info(e.getMessage());
        }
        TraceDataBean data = new TraceDataBean("10006", "1.0.0",
                "CleanProjectAction", details.toString());
        TraceUtil.trace(data, HarmonyCustomTopic.topic);
    }

    private static class TaskCallbackCleanProject implements TaskCallback {
        @Override
        public void onSuccess() {
            traceEnd("success");
        }

        @Override
        public void onFailure() {
            traceEnd("failure");
        }
    }

    //get the clean tasks
    private List<String> getCleanTasks() {
        // A new single-element list is built on each call.
        List<String> tasks = new ArrayList<>();
        tasks.add("clean");
        return tasks;
    }

    /**
     * The parameter is always "anActionEvent"; index 1 reports update and every other index
     * reports actionPerformed.
     */
    private static void $$$reportNull$$$0(int index) {
        Object[] args = new Object[3];
        args[0] = "anActionEvent";
        args[1] = "com/huawei/deveco/hos/hap/actions/CleanProjectAction";
        switch(index) {
            case 0:
            default:
                args[2] = "actionPerformed";
                break;
            case 1:
                args[2] = "update";
        }
        String errorMessage = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", args);
        throw new IllegalArgumentException(errorMessage);
    }
}
