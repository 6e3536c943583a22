/*
 * Runs the Gradle task "signReleaseApp" for Gradle-based projects and records start and end trace
 * events. actionPerformed sends the start trace, shows the Build tool window and hands the task
 * list and a BuildAppCallback to GradleTaskInvoker; update hides the action for non-Gradle
 * projects. When the task succeeds, the callback reads appInfo.json from the release output folder
 * and rejects any package marked installationFree whose packageSize is over 10 MB, showing an
 * error balloon. Each callback outcome ends in exactly one traceEnd call that records success or
 * failure.
 */
package com.huawei.deveco.hos.hap.actions;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.trace.HarmonyCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.huawei.deveco.hos.harmony.notification.OhosNotification;
import com.huawei.deveco.hos.harmony.project.HosProjectModelDetail;
import com.huawei.deveco.hos.harmony.project.gradle.task.GradleTaskInvoker;
import com.huawei.deveco.hos.harmony.project.gradle.task.GradleTaskSettings;
import com.huawei.deveco.hos.tools.idea.IdeInfo;
import com.huawei.deveco.hos.tools.idea.common.resources.HosBuildMenuLabelProperties;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.externalSystem.task.TaskCallback;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindowManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class AppBuildAction extends AnAction {
    private static final Logger LOG = Logger.getInstance(AppBuildAction.class);

    public AppBuildAction() {
        // The menu label comes from a resource-bundle key, not a literal.
        super(HosBuildMenuLabelProperties.message("hos.actions.BuildAppAction.text"));
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        if (event == null) {
            $$$reportNull$$$0(0);
        }

        Project project = event.getProject();
        // Without a project nothing runs and no trace is sent.
        if (project == null) {
            return;
        }

        List<String> buildAppTasks = getBuildAppTasks();
        // The start trace is sent before the tool window lookup and the task invocation, so it is
        // recorded even if either of them throws.
        traceStart();
        // requireNonNull throws NullPointerException before any task is invoked if no tool window
        // with id "Build" is registered.
        Objects.requireNonNull(ToolWindowManager.getInstance(project).getToolWindow("Build")).show(null);
        GradleTaskInvoker invoker = GradleTaskInvoker.getInstance(project);
        // The callback receives the project so it can build the appInfo.json path and show
        // balloons for that project.
        GradleTaskSettings gradleTaskSettings = new GradleTaskSettings(project, buildAppTasks, new BuildAppCallback(project));
        invoker.invoke(gradleTaskSettings);
        IdeInfo.showHapPluginInfoInLog(project);
    }

    private void traceStart() {
        JSONObject details = new JSONObject();
        try {
            // A JSONException is only logged at info level, so the trace below is still sent with
            // whatever details holds.
            details.put("StartBuildApp",
                    "StartBuildApp");
        } catch (JSONException e) {
            LOG.info(e.getMessage());
        }
        // Event id "10006" and version "1.0.0" are shared with the other build actions; the third
        // argument tells the sources apart.
        TraceDataBean data = new TraceDataBean("10006", "1.0.0",
                "AppBuildAction", details.toString());
        TraceUtil.trace(data, HarmonyCustomTopic.topic);
    }

    private static class BuildAppCallback implements TaskCallback {
        /**
         * 10 * 1024 * 1024 = 10,485,760, compared directly against packageSize.
         */
        private static final int INSTALLATION_FREE_SIZE = 10 * 1024 * 1024;
        private Project project;
        private OhosNotification checkInstallFreeNotification;
        private String appInfoJsonPath;

        public BuildAppCallback(Project project) {
            this.project = project;
            checkInstallFreeNotification = OhosNotification.getInstance(this.project);
            // The path is fixed when the callback is created: for base path /work/demo it is
            // /work/demo/build/outputs/app/release/appInfo.json.
            this.appInfoJsonPath = Paths
                    .get(project.getBasePath(), "build", "outputs", "app", "release", "appInfo.json").toString();
        }

        @Override
        public void onSuccess() {
            File appInfoJsonFile = new File(appInfoJsonPath);
            // A missing appInfo.json counts as success, and the installation-free check is
            // skipped.
            if (!appInfoJsonFile.exists()) {
                traceEnd("success");
                return;
            }

            if (!checkInstallFree()) {
                traceEnd("failure");
                return;
            }

            traceEnd("success");
        }

        @Override
        public void onFailure() {
            traceEnd("failure");
        }

        /**
         * Returns false when the file cannot be read or parsed, when the packages array is absent,
         * or when any installation-free package is oversize. Otherwise it returns true, including
         * for an empty packages array. Only the missing-array and oversize cases show a balloon;
         * read and parse exceptions return false silently.
         */
        private boolean checkInstallFree() {
            File appInfoJsonFile = new File(appInfoJsonPath);
            try {
                String jsonContext = new String(Files.readAllBytes(appInfoJsonFile.toPath()), StandardCharsets.UTF_8);
                JSONObject appInfo = JSON.parseObject(jsonContext);
                JSONArray packages = appInfo.getJSONArray("packages");

                if (packages == null) {
                    checkInstallFreeNotification
                            .showBalloon("build App", "failed,appInfo.json check failed", NotificationType.ERROR);
                    return false;
                }

                StringBuilder errorInfo = new StringBuilder();
                int invalidHapSizeNum = 0;
                for (Object hap : packages) {
                    // Entries that are not JSON objects are skipped, not treated as errors.
                    if (!(hap instanceof JSONObject)) {
                        continue;
                    }
                    JSONObject hapObj = (JSONObject) hap;
                    // The value is compared through toString, so both boolean true and the string
                    // "true" select the entry.
                    if (!hapObj.containsKey("installationFree") || !hapObj.get("installationFree").toString()
                            .equals("true")) {
                        continue;
                    }

                    // Example: packageSize 15,728,640 is above 10,485,760, and the message reports
                    // 15728640 / 1048576 = 15 MB. Integer division truncates, so 10,600,000 is
                    // reported as "10MB is over 10MB".
                    int size = hapObj.getInteger("packageSize");
                    if (size > INSTALLATION_FREE_SIZE) {
                        invalidHapSizeNum++;
                        errorInfo.append("the module: ")
                                .append(hapObj.get("moduleName"))
                                .append(" hap size ")
                                .append(size / (1024 * 1024))
                                .append("MB is over 10MB, but it's installationFree is true.")
                                .append(System.lineSeparator());
                    }
                }

                // Every oversize module is collected first, then the header is inserted at the
                // front so a single balloon lists them all.
                if (invalidHapSizeNum > 0) {
                    errorInfo.insert(0, "some module hap in this app is oversize:" + System.lineSeparator());
                    checkInstallFreeNotification
                            .showBalloon("build App Failed", errorInfo.toString(), NotificationType.ERROR);
                    return false;
                }
            } catch (JSONException | IOException e) {
                return false;
            }
            return true;
        }
    }

    /**
     * Enables and shows the action only for Gradle projects. A null project leaves the
     * presentation as it was.
     */
    public void update(@NotNull AnActionEvent event) {
        if (event == null) {
            $$$reportNull$$$0(1);
        }

        Project project = event.getProject();
        if (project != null) {
            event.getPresentation().setEnabledAndVisible(HosProjectModelDetail.isGradleProject(project));
        }
    }

    private List<String> getBuildAppTasks() {
        List<String> tasks = new ArrayList<>();
        tasks.add("signReleaseApp");
        return tasks;
    }

    /**
     * Static so the nested static callback can call it; any message other than "success" records
     * BuildAppFail.
     */
    private static void traceEnd(String message) {
        JSONObject details = new JSONObject();
        try {
            if (message.equals("success")) {
                details.put("CompletedBuildApp", "BuildAppSuccess");
            } else {
                details.put("CompletedBuildApp", "BuildAppFail");
            }
        } catch (JSONException e) {
            LOG.info(e.getMessage());
        }
        TraceDataBean data = new TraceDataBean("10006", "1.0.0",
                "AppBuildAction", details.toString());
        TraceUtil.trace(data, HarmonyCustomTopic.topic);
    }

    /**
     * Every index names the parameter "event"; index 1 reports update and any other index reports
     * actionPerformed.
     */
    private static void $$$reportNull$$$0(int index) {
        Object[] args = new Object[3];
        args[0] = "event";
        args[1] = "com/huawei/deveco/hos/hap/actions/AppBuildAction";
        switch (index) {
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
