/*
 * Runs the module-level assembleHap build through Hvigor for the current product and reports its
 * start and end to the trace service. A listener is attached before execution and sends the start
 * trace when the process starts. On termination, it stores the task details or clears them
 * according to the exit code, and then the callback sends the end trace. Unlike the app build,
 * success is traced with no further checks on the output.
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

/**
 * Build HAP Action, execute task: assembleHap
 */
public class BuildHapAction extends AnAction {
    private static final Logger LOG = Logger.getInstance(BuildHapAction.class);

    /**
     * Shared by all instances of this action; it is set under the class lock right before the end
     * trace reads it.
     */
    private static JSONObject taskDetails;

    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        Project project = anActionEvent.getProject();
        // Returns early when there is no project or no base path, as the app build does.
        if (project == null || project.getBasePath() == null) {
            return;
        }
        ProcessListener listener = new ProcessAdapter() {
            @Override
            public void startNotified(@NotNull ProcessEvent event) {
                traceStart();
            }

            @Override
            public void processTerminated(@NotNull ProcessEvent event) {
                // Holding the class lock keeps the details write paired with the trace that reads
                // it when two builds end at the same time.
                synchronized (BuildHapAction.class) {
                    // Only exit code 0 counts as success; any other code clears the details.
                    if (event.getExitCode() == 0) {
                        taskDetails = TraceServiceUtil.getDetailsJson(project);
                        new BuildHapCallback(project).onSuccess();
                    } else {
                        taskDetails = null;
                        new BuildHapCallback(project).onFailure();
                    }
                }
            }
        };
        // update enables the action only when the target model is this type, so the cast matches
        // the enabled case.
        OhosProjectModel ohosProjectModel = (OhosProjectModel) ProjectModelManager.getInstance().getTargetProjectModel(
                project);
        OhosProduct currentProduct = ProductManager.getInstance().getCurrentProduct(ohosProjectModel);
        // Uses module mode, unlike the project mode of assembleApp. When no product is selected,
        // the name passed is null.
        HvigorParamsBuilder builder = HvigorParamsBuilder.newBuilder()
                .withModuleMode()
                .withProduct(currentProduct == null ? null : currentProduct.getName())
                .withTaskName("assembleHap");
        // The listener is attached before execute so that the start notification reaches it.
        HvigorService.getHvigorRunManager(project, builder.build(), "assembleHap")
                .withProcessListeners(new ProcessListener[] {listener})
                .execute();
    }

    @Override
    public void update(@NotNull AnActionEvent anActionEvent) {
        String buildHapKey = "com.huawei.deveco.build.ohos.actions.BuildHapAction.BuildHapAction";
        ActionUtil.actionUpdate(anActionEvent, buildHapKey);
    }

    /**
     * Sends the start event with a fixed marker detail; a JSON error is only logged, and the event
     * still goes out.
     */
    private void traceStart() {
        JSONObject details = new JSONObject();
        try {
            details.put("StartBuildHap", "StartBuildHap");
        } catch (JSONException e) {
            LOG.info(e.getMessage());
        }
        TraceDataBean data = new TraceDataBean("10006", "1.0.0", "BuildHapAction", details.toString());
        TraceUtil.trace(data, HarmonyCustomTopic.topic);
    }

    /**
     * Sends the end event with the details from the last termination, which are null after a
     * failure.
     */
    private static void traceEnd(@NotNull Project project, String result) {
        TraceServiceUtil.trace(project, taskDetails, result, "BuildHapAction");
    }

    /**
     * Maps the termination outcome straight to a success or failure end trace.
     */
    private static class BuildHapCallback implements TaskCallback {
        private final Project project;

        public BuildHapCallback(Project project) {
            this.project = project;
        }

        @Override
        public void onFailure() {
            traceEnd(project, "failure");
        }

        @Override
        public void onSuccess() {
            traceEnd(project, "success");
        }
    }
}
