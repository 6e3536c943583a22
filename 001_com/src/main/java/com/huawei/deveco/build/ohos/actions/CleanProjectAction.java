/*
 * Runs the hvigor clean task for the current project and sends two trace events: one when the
 * action starts and one when the process ends, marked success or failure. actionPerformed sends
 * the start event, attaches a process listener and launches the run. When the process terminates,
 * the listener stores result details in the static taskDetails field and calls a callback whose
 * traceEnd reads that field. The write and the read both happen under one lock on the class.
 */
package com.huawei.deveco.build.ohos.actions;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.build.ohos.service.HvigorService;
import com.huawei.deveco.build.ohos.util.TraceServiceUtil;
import com.huawei.deveco.common.trace.HarmonyCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessListener;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.externalSystem.task.TaskCallback;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public class CleanProjectAction extends AnAction {
    private final static Logger LOG = Logger.getInstance(CleanProjectAction.class);
    /**
     * Shared by every clean run; set only inside the class-level lock just before traceEnd reads
     * it, and null after a failed run.
     */
    private static JSONObject taskDetails;

    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        Project project = anActionEvent.getProject();
        // With no project or no base path the action does nothing, not even the start trace.
        if (project != null && project.getBasePath() != null) {
            traceStart();
            ProcessListener listener = new ProcessAdapter() {
                @Override
                public void processTerminated(@NotNull ProcessEvent event) {
                    // Holding the class lock across both the write and traceEnd's read keeps two
                    // runs ending at once from reporting each other's details.
                    synchronized (CleanProjectAction.class) {
                        // Exit code 0 counts as success; any other code reports failure and clears
                        // the details, so an earlier run's details are not sent with it.
                        if (event.getExitCode() == 0) {
                            taskDetails = TraceServiceUtil.getDetailsJson(project);
                            new CleanProjectCallback(project).onSuccess();
                        } else {
                            taskDetails = null;
                            new CleanProjectCallback(project).onFailure();
                        }
                    }
                }
            };
            HvigorService
                    .getHvigorRunManager(project, "clean", "clean")
                    .withProcessListeners(listener).execute();
        }
    }

    @Override
    public void update(@NotNull AnActionEvent anActionEvent) {
        String cleanProjectKey = "com.huawei.deveco.build.ohos.actions.CleanProjectAction.CleanProject";
        ActionUtil.actionUpdate(anActionEvent, cleanProjectKey);
    }

    /**
     * The payload is a fixed one-key JSON object; a JSONException from put is only logged, and the
     * event is still sent with whatever details holds.
     */
    private void traceStart() {
        JSONObject details = new JSONObject();
        try {
            details.put("StartCleanProject", "StartCleanProject");
        } catch (JSONException e) {
            LOG.info(e.getMessage());
        }
        TraceDataBean data = new TraceDataBean(
                "10006",
                "1.0.0",
                "CleanProjectAction",
                details.toString());
        TraceUtil.trace(data, HarmonyCustomTopic.topic);
    }

    /**
     * Reads the shared taskDetails rather than taking it as a parameter, so the caller must set
     * the field first.
     */
    private static void traceEnd(@NotNull Project project, String result) {
        TraceServiceUtil.trace(
                project,
                taskDetails,
                result,
                "CleanProjectAction");
    }

    /**
     * Maps the listener's outcome onto TaskCallback, each method forwarding a fixed result string
     * to traceEnd.
     */
    private static class CleanProjectCallback implements TaskCallback {

        private final Project project;

        public CleanProjectCallback(Project project) {
            this.project = project;
        }

        @Override
        public void onSuccess() {
            traceEnd(project, "success");
        }

        @Override
        public void onFailure() {
            traceEnd(project, "failure");
        }
    }
}
