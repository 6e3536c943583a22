/*
 * Gathers build telemetry for a project and sends it through the trace SDK. getDetailsJson reads
 * the build details file under the project's .hvigor output logs. getDeviceTypeList merges the
 * device types of every module into one list without duplicates. trace turns an action id into
 * action names, builds a detail object from the project model, that device list, the plugin
 * version, the result and the caller's analysis object, then sends it on the custom topic.
 */
package com.huawei.deveco.build.ohos.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.trace.HarmonyCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.util.PathUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * Trace Service
 *
 */
public class TraceServiceUtil {
    private static final Logger LOG = Logger.getInstance(TraceServiceUtil.class);

    /**
     * Get details information after building Hap module by details.json
     *
     * @param project project
     * @return JSON object
     */
    public static JSONObject getDetailsJson(@NotNull final Project project) {
        // The base path can be null, in which case null is returned and no file is read.
        String projectPath = project.getBasePath();
        if (projectPath == null) {
            return null;
        }
        // For a base path of /work/app this gives
        // /work/app/.hvigor/outputs/logs/details/details.json.
        String detailsPath =
            projectPath + File.separator + ".hvigor" + File.separator + "outputs" + File.separator + "logs"
                + File.separator + "details" + File.separator + "details.json";
        // Converts the separators to the platform form, so forward slashes from the base path
        // become backslashes on Windows.
        detailsPath = PathUtil.toSystemDependentName(detailsPath);
        return FileUtils.getJSONObjByPath(detailsPath);
    }

    /**
     * Get device type list
     *
     * @param project project
     * @return Array of device type.
     */
    public static List<String> getDeviceTypeList(@NotNull final Project project) {
        // Without a target project model there are no modules, so an empty list is returned.
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        if (Objects.isNull(projectModel)) {
            return Collections.emptyList();
        }
        List<ModuleModel> moduleModelList = projectModel.getModuleModelList();
        List<String> allModuleDeviceTypeList = new ArrayList<>();
        // Lists are concatenated module by module, so a type used by several modules appears
        // several times here.
        moduleModelList.forEach(moduleModel -> {
            allModuleDeviceTypeList.addAll(moduleModel.getDeviceTypeList());
        });
        // The source list is ordered, so distinct keeps the first occurrence of each type:
        // ["phone","tablet","phone"] becomes ["phone","tablet"].
        return allModuleDeviceTypeList.parallelStream().distinct().collect(Collectors.toList());
    }

    /**
     * Call the encapsulated SDK, it provide the API of telemetry.
     *
     * @param project          indicate current project
     * @param buildAnalyze     type of JSON Object
     * @param result           the result of event.
     * @param actionId         type of action.
     */
    public static void trace(@NotNull final Project project,
        JSONObject buildAnalyze, String result, String actionId) {
        // Without a target project model no trace event is sent at all.
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        if (Objects.isNull(projectModel)) {
            return;
        }
        // These stay empty for an action id the switch does not know, and the event is still sent
        // with that id.
        String action = "";
        String actionType = "";

        switch (actionId) {
            case "BuildAppAction":
                action = "buildApp";
                actionType = "buildApps";
                break;
            case "BuildHapAction":
                action = "build";
                actionType = "buildHaps";
                break;
            case "CleanProjectAction":
                action = "clean";
                actionType = "clean";
                break;
            case "RebuildProjectAction":
                action = "rebuild";
                actionType = "rebuild";
                break;
            case "BuildInitAction":
                action = "buildInit";
                actionType = "buildInit";
                break;
            default:
                break;
        }
        JSONObject buildDetail = new JSONObject();
        try {
            // If a put throws JSONException, the fields added before it remain, and the event is
            // still sent with that partial detail.
            buildDetail.put("bundleName", projectModel.getBundleName());
            buildDetail.put("deveco", "oh");
            buildDetail.put("compileApi", String.valueOf(projectModel.getCompileSdkVersion()));
            // Serializing and parsing the list again stores it as a JSON array rather than a Java
            // list.
            buildDetail.put("deviceTypes", JSON.parseArray(JSON.toJSONString(getDeviceTypeList(project))));
            buildDetail.put("multiApi", false);
            buildDetail.put("hvigor-ohos-plugin", ModuleUtils.getHvigorPluginVersion(project));
            buildDetail.put("result", result);
            // A null analysis is replaced by an empty object, so the detail always has a
            // buildAnalyze key.
            buildDetail.put("buildAnalyze", buildAnalyze == null ? new JSONObject() : buildAnalyze);
        } catch (JSONException e) {
            LOG.warn(e.getMessage());
        }

        JSONObject traceHvigorBuildInfo = new JSONObject();
        traceHvigorBuildInfo.put("action", action);
        traceHvigorBuildInfo.put("actionType", actionType);
        traceHvigorBuildInfo.put("detail", buildDetail);
        // The wrapper with action, actionType and detail is serialized to a string as the payload,
        // and actionId is passed unchanged.
        TraceDataBean traceDataBean = new TraceDataBean("10006",
            "1.0.0", actionId, traceHvigorBuildInfo.toString());
        TraceUtil.trace(traceDataBean, HarmonyCustomTopic.topic);
    }
}
