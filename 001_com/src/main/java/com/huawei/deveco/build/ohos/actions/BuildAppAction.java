/*
 * Runs the project-level assembleApp build through Hvigor for the current product and reports its
 * start and end to the trace service. A listener is attached before execution. It sends the start
 * trace when the process starts and, on termination, picks a callback path by exit code. On
 * success, the callback also reads the generated appInfo.json and turns the result into a failure,
 * with an error balloon, when an installation-free package is larger than 10 MB. The static
 * taskDetails field carries the details gathered at termination into the end trace.
 */
package com.huawei.deveco.build.ohos.actions;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.build.ohos.notification.OhosBuildNotification;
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
import com.intellij.notification.NotificationType;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.externalSystem.task.TaskCallback;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Build App Action, execute task: assembleApp
 */
public class BuildAppAction extends AnAction {
    private static final Logger LOG = Logger.getInstance(BuildAppAction.class);

    /**
     * Shared by all instances of this action. It is written under the class lock just before the
     * end trace reads it, and set to null after a failed build.
     */
    private static JSONObject taskDetails;

    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        Project project = anActionEvent.getProject();
        // The base path is needed later to locate appInfo.json, so nothing runs without it.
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
                // The lock keeps the write of taskDetails together with the callback's trace that
                // reads it when two builds finish at the same time.
                synchronized (BuildAppAction.class) {
                    // Exit code 0 is the only success; any other code goes to onFailure with no
                    // details.
                    if (event.getExitCode() == 0) {
                        taskDetails = TraceServiceUtil.getDetailsJson(project);
                        new BuildAppCallback(project).onSuccess();
                    } else {
                        taskDetails = null;
                        new BuildAppCallback(project).onFailure();
                    }
                }
            }
        };
        // update enables the action only when the target model is this type, so the cast matches
        // the enabled case.
        OhosProjectModel ohosProjectModel = (OhosProjectModel) ProjectModelManager.getInstance().getTargetProjectModel(
                project);
        OhosProduct currentProduct = ProductManager.getInstance().getCurrentProduct(ohosProjectModel);
        // When no product is selected, the builder receives null as the product name.
        HvigorParamsBuilder builder = HvigorParamsBuilder.newBuilder()
                .withProjectMode()
                .withProduct(currentProduct == null ? null : currentProduct.getName())
                .withTaskName("assembleApp");
        // The listener is attached before execute so that the start notification reaches it.
        HvigorService.getHvigorRunManager(project, builder.build(), "assembleApp")
                .withProcessListeners(new ProcessListener[] {listener})
                .execute();
    }

    @Override
    public void update(@NotNull AnActionEvent anActionEvent) {
        String buildAppKey = "com.huawei.deveco.build.ohos.actions.BuildAppAction.BuildAppAction";
        ActionUtil.actionUpdate(anActionEvent, buildAppKey);
    }

    /**
     * Sends the start event with a fixed marker detail; a JSON error is only logged, and the event
     * is still sent.
     */
    private void traceStart() {
        JSONObject details = new JSONObject();
        try {
            details.put("StartBuildApp", "StartBuildApp");
        } catch (JSONException e) {
            LOG.info(e.getMessage());
        }
        TraceDataBean data = new TraceDataBean("10006", "1.0.0", "BuildAppAction", details.toString());
        TraceUtil.trace(data, HarmonyCustomTopic.topic);
    }

    /**
     * Sends the end event with the static details, which are null after a failed build.
     */
    private static void traceEnd(@NotNull Project project, String result) {
        TraceServiceUtil.trace(project, taskDetails, result, "BuildAppAction");
    }

    private static class BuildAppCallback implements TaskCallback {
        /**
         * 10 * 1024 * 1024 = 10,485,760 bytes. A package of 15,728,640 bytes exceeds this and is
         * reported as 15MB.
         */
        private static final int INSTALLATION_FREE_SIZE = 10 * 1024 * 1024;
        private final OhosBuildNotification checkInstallFreeNotification;
        private final String appInfoJsonPath;
        private final Project project;

        public BuildAppCallback(Project project) {
            this.project = project;
            checkInstallFreeNotification = OhosBuildNotification.getInstance(project);
            // Fixed location of the release build's app info file under the project base path.
            appInfoJsonPath = Paths.get(Objects.requireNonNull(project.getBasePath()), "build", "outputs", "app", "release", "appInfo.json").toString();
        }

        @Override
        public void onSuccess() {
            File appInfoJsonFile = new File(appInfoJsonPath);
            // With no appInfo.json there is nothing to check, so the build is traced as a success.
            if (!appInfoJsonFile.exists()) {
                traceEnd(project, "success");
                return;
            }
            // The size check can turn a successful build into a failure trace.
            if (!checkInstallFree()) {
                traceEnd(project, "failure");
                return;
            }
            traceEnd(project, "success");
        }

        @Override
        public void onFailure() {
            traceEnd(project, "failure");
        }

        /**
         * Returns false when the packages array is missing, when any installation-free package is
         * oversized, or on a read or parse error. Only the first two cases show a balloon.
         */
        private boolean checkInstallFree() {
            File appInfoJsonFile = new File(appInfoJsonPath);
            try {
                String jsonContext = Files.readString(appInfoJsonFile.toPath());
                JSONObject appInfo = JSON.parseObject(jsonContext);
                JSONArray packages = appInfo.getJSONArray("packages");
                if (packages == null) {
                    checkInstallFreeNotification.showBalloon("build App", "failed, appInfo.json check failed", NotificationType.ERROR);
                    return false;
                }
                StringBuilder errorInfo = new StringBuilder();
                int invalidHapSizeNum = 0;
                // Skips entries that are not JSON objects, and entries whose installationFree
                // value does not print as true.
                for (Object hap : packages) {
                    if (!(hap instanceof JSONObject)) {
                        continue;
                    }
                    JSONObject hapObj = (JSONObject) hap;
                    if (!(hapObj.containsKey("installationFree") && hapObj.get("installationFree").toString().equals("true"))) {
                        continue;
                    }
                    int size = hapObj.getInteger("packageSize");
                    if (size > INSTALLATION_FREE_SIZE) {
                        invalidHapSizeNum++;
                        errorInfo.append("the module: ").append(hapObj.get("moduleName")).append(" hap size ").append(size / 1024 / 1024).append("MB is over 10MB, but it's installationFree is true.").append(System.lineSeparator());
                    }
                }
                // All oversized modules are listed together under one heading, which is inserted
                // at the front once the scan ends.
                if (invalidHapSizeNum > 0) {
                    errorInfo.insert(0, "some module hap in this app is oversize:" + System.lineSeparator());
                    checkInstallFreeNotification.showBalloon("build App Failed", errorInfo.toString(), NotificationType.ERROR);
                    return false;
                }
            } catch (JSONException | IOException ignore) {
                return false;
            }
            return true;
        }
    }
}
