/*
 * Rebuilds the project with one hvigor run that cleans first and then runs assembleHap for the
 * currently selected product, tracing the start and the outcome. actionPerformed sends the start
 * event, builds the command, attaches a process listener and executes the run. When the process
 * terminates, the listener stores details in the static taskDetails field under a lock on the
 * class. It then calls a callback whose traceEnd reads that field. Exit code 0 is reported as
 * success; any other code is reported as failure, with the details cleared.
 */
package com.huawei.deveco.build.ohos.actions;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.build.ohos.service.HvigorParamsBuilder;
import com.huawei.deveco.build.ohos.service.HvigorService;
import com.huawei.deveco.build.ohos.util.TraceServiceUtil;
import com.huawei.deveco.common.trace.HarmonyCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.huawei.deveco.projectmodel.ohos.model.ProductManager;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProduct;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessListener;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.externalSystem.task.TaskCallback;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public class RebuildProjectAction extends AnAction {
    private final static Logger LOG = Logger.getInstance(RebuildProjectAction.class);
    /**
     * Shared by every rebuild run; written only under the class-level lock right before traceEnd
     * reads it, and null after a failure.
     */
    private static JSONObject taskDetails;

    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        Project project = anActionEvent.getProject();
        // With no project or no base path, nothing runs and no start event is sent.
        if (project != null && project.getBasePath() != null) {
            traceStart();
            ProcessListener listener = new ProcessAdapter() {
                @Override
                public void processTerminated(@NotNull ProcessEvent event) {
                    // Holding one lock for both the write and traceEnd's read keeps one run's end
                    // event from carrying another run's details.
                    synchronized (RebuildProjectAction.class) {
                        if (event.getExitCode() == 0) {
                            taskDetails = TraceServiceUtil.getDetailsJson(project);
                            new RebuildProjectCallback(project).onSuccess();
                        } else {
                            // Cleared so the failure event never carries details left over from an
                            // earlier successful run.
                            taskDetails = null;
                            new RebuildProjectCallback(project).onFailure();
                        }
                    }
                }
            };
            // Requires the project's target model to be an OhosProjectModel for this cast to
            // succeed.
            OhosProjectModel ohosProjectModel =
                    (OhosProjectModel)ProjectModelManager.getInstance().getTargetProjectModel(project);
            OhosProduct currentProduct = ProductManager.getInstance().getCurrentProduct(ohosProjectModel);
            // Module mode with task assembleHap; when no product is current, null is passed as the
            // product name.
            HvigorParamsBuilder builder = HvigorParamsBuilder.newBuilder()
                    .withModuleMode()
                    .withProduct(currentProduct == null ? null : currentProduct.getName())
                    .withTaskName("assembleHap");
            // The command string is "clean " followed by the built assembleHap parameters, so a
            // single run does both in that order; the third argument lists both task names.
            HvigorService
                    .getHvigorRunManager(project, "clean " + builder.build(), "clean,assembleHap")
                    .withProcessListeners(listener).execute();
        }
    }

    @Override
    public void update(@NotNull AnActionEvent anActionEvent) {
        String rebuildProjectKey = "com.huawei.deveco.build.ohos.actions.RebuildProjectAction.RebuildProject";
        ActionUtil.actionUpdate(anActionEvent, rebuildProjectKey);
    }

    /**
     * Sends a fixed one-key payload; a JSONException from put is only logged, and the event is
     * still sent.
     */
    private void traceStart() {
        JSONObject details = new JSONObject();
        try {
            details.put("StartRebuildProject", "StartRebuildProject");
        } catch (JSONException e) {
            LOG.info(e.getMessage());
        }
        TraceDataBean data = new TraceDataBean(
                "10006",
                "1.0.0",
                "RebuildProjectAction",
                details.toString());
        TraceUtil.trace(data, HarmonyCustomTopic.topic);
    }

    private static void traceEnd(@NotNull Project project, String result) {
        TraceServiceUtil.trace(
                project,
                taskDetails,
                result,
                "RebuildProjectAction");
    }

    /**
     * Maps the listener's outcome onto TaskCallback; each method passes a fixed result string to
     * traceEnd.
     */
    private static class RebuildProjectCallback implements TaskCallback {

        private final Project project;

        public RebuildProjectCallback(Project project) {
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
