/*
 * Assembles every module of a Gradle-based project and traces the outcome, with a per-task timing
 * summary on success. actionPerformed sends the start trace, gathers the assemble tasks from
 * ModulesUtils and the variant name map, and invokes them with a TaskCallbackHap. The callback's
 * taskDataMap can be replaced through setTaskDataMap or read through getTaskDataMap. onSuccess
 * sums task durations by original task name and sends them with the "FullBuildId" duration and the
 * variant count as a BuildAnalyze trace.
 */
package com.huawei.deveco.hos.hap.actions;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.trace.HarmonyCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.huawei.deveco.hos.harmony.project.HosProjectModelDetail;
import com.huawei.deveco.hos.harmony.project.OhosProjectModules;
import com.huawei.deveco.hos.harmony.project.gradle.task.GradleTaskInvoker;
import com.huawei.deveco.hos.harmony.project.gradle.task.GradleTaskSettings;
import com.huawei.deveco.hos.harmony.project.gradle.task.data.BuildAnalyze;
import com.huawei.deveco.hos.harmony.project.gradle.task.data.TaskData;
import com.huawei.deveco.hos.tools.idea.IdeInfo;
import com.huawei.deveco.hos.tools.idea.common.resources.HosBuildMenuLabelProperties;
import com.huawei.deveco.hos.tools.idea.util.StringUtil;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.externalSystem.task.TaskCallback;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindowManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class HapBuildAction extends AnAction {
    private static final Logger LOG = Logger.getInstance(HapBuildAction.class);

    public HapBuildAction() {
        super(HosBuildMenuLabelProperties.message("hos.actions.BuildHapAction.text"));
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        if (event == null) {
            $$$reportNull$$$0(0);
        }

        Project project = event.getProject();
        if (project == null) {
            return;
        }

        // tracing start
        traceStart();

        // The task list comes from ModulesUtils, so it covers whatever modules that helper reports
        // for this project.
        List<String> allAssembleTasks = ModulesUtils.getAllAssembleTasks(project);
        // The variant map is read once, before invocation; the callback uses it to normalize task
        // names and its size as the variant count.
        Map<String, String> variantNameMap = OhosProjectModules.getInstance(project).getVariantNameMap();
        // requireNonNull throws NullPointerException if no tool window with id "Build" exists,
        // after the start trace was already sent.
        Objects.requireNonNull(ToolWindowManager.getInstance(project).getToolWindow("Build")).show(null);
        GradleTaskInvoker invoker = GradleTaskInvoker.getInstance(project);
        GradleTaskSettings gradleTaskSettings = new GradleTaskSettings(project, allAssembleTasks,
                new TaskCallbackHap(variantNameMap));
        invoker.invoke(gradleTaskSettings);
        IdeInfo.showHapPluginInfoInLog(project);
    }

    @Override
    public void update(@NotNull AnActionEvent event) {
        if (event == null) {
            $$$reportNull$$$0(1);
        }
        Project project = event.getProject();
        if (project != null) {
            // With a null project the presentation is not touched.
            event.getPresentation().setEnabledAndVisible(HosProjectModelDetail.isGradleProject(project));
        }
    }

    private void traceStart() {
        // tracing start
        JSONObject details = new JSONObject();
        try {
            // A JSONException is only logged, and the start trace is still sent.
            details.put("StartBuildHap", "StartBuildHap");
        } catch (JSONException e) {
            LOG.info(e.getMessage());
        }
        TraceDataBean data = new TraceDataBean("10006", "1.0.0",
                "HapBuildAction", details.toString());
        TraceUtil.trace(data, HarmonyCustomTopic.topic);
    }

    public static class TaskCallbackHap implements TaskCallback {
        /**
         * Starts as an empty map. The getter returns this same instance and the setter swaps it,
         * so onSuccess reads whichever map is current when it runs.
         */
        private Map<Object, TaskData> taskDataMap = new HashMap<>();
        private Map<String, String> taskVariantMap;

        public TaskCallbackHap(Map<String, String> taskVariantMap) {
            this.taskVariantMap = taskVariantMap;
        }

        @Override
        public void onSuccess() {
            Map<String, Long> taskTime = new HashMap<>();
            for (TaskData data : taskDataMap.values()) {
                // The "FullBuildId" entry holds the whole-build time, so it is kept out of the
                // per-task sums.
                if ("FullBuildId".equals(data.getName())) {
                    continue;
                }
                // Tasks that normalize to the same original name are summed. For example, two
                // variant entries both mapping to "compile" with durations 300 and 200 give
                // "compile" 500.
                String originTaskName = StringUtil.getOriginTaskName(data.getName(), taskVariantMap);
                taskTime.put(originTaskName, taskTime.getOrDefault(originTaskName, 0L) + data.getDuration());
            }
            // The total duration is read from the "FullBuildId" entry, and the variant count is
            // the size of the map captured at action time.
            BuildAnalyze analyze = new BuildAnalyze(taskDataMap.get("FullBuildId").getDuration(),
                    taskVariantMap.size(), taskTime);
            JSONObject details = new JSONObject();
            try {
                details.put("CompletedBuildHap", "BuildHapSuccess");
                // The BuildAnalyze object is placed in details as it is and turned into text by
                // details.toString() below.
                details.put("BuildAnalyze", analyze);
            } catch (JSONException e) {
                LOG.info(e.getMessage());
            }
            TraceDataBean data = new TraceDataBean("10006", "1.0.0",
                    "HapBuildAction", details.toString());
            TraceUtil.trace(data, HarmonyCustomTopic.topic);
        }


        @Override
        public void onFailure() {
            // A failure records only the outcome, with no timing data.
            JSONObject details = new JSONObject();
            try {
                details.put("CompletedBuildHap", "BuildHapFail");
            } catch (JSONException e) {
                LOG.info(e.getMessage());
            }
            TraceDataBean data = new TraceDataBean("10006", "1.0.0",
                    "HapBuildAction", details.toString());
            TraceUtil.trace(data, HarmonyCustomTopic.topic);
        }

        public Map<Object, TaskData> getTaskDataMap() {
            return taskDataMap;
        }

        public void setTaskDataMap(Map<Object, TaskData> taskDataMap) {
            this.taskDataMap = taskDataMap;
        }
    }

    /**
     * Every index names the parameter "event"; index 1 reports update and any other index reports
     * actionPerformed.
     */
    private static void $$$reportNull$$$0(int index) {
        Object[] args = new Object[3];
        args[0] = "event";
        args[1] = "com/huawei/deveco/hos/hap/actions/HapBuildAction";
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
