/*
 * Loads the cloud project settings for an IDE project. It reads cloud-config.json under the
 * project's cloud development root as JSON, converts it to AgcCloudProject, and stamps in the
 * signed-in account's user id. The class is a static helper with a private constructor.
 */
package com.huawei.deveco.projectmgmt.agc.model;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.bean.LoginAccount;
import com.huawei.deveco.projectmgmt.agc.util.JsonUtil;
import com.huawei.deveco.projectmgmt.agc.util.ProjectUtil;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * NewProjectManager
 *
 */
public final class NewProjectManager {
    private NewProjectManager() {
    }

    /**
     * 获取当前项目相关信息
     *
     * @param project 当前项目
     * @return 当前项目相关信息
     */
    public static AgcCloudProject getCloudProjectInfo(Project project) {
        JSONObject jsonObject = getCloudInfo(project);
        AgcCloudProject agcCloudProject = JsonUtil.toJavaObject(jsonObject, AgcCloudProject.class);
        // The uid always comes from the current login account and overrides any uid in the file.
        agcCloudProject.setUid(LoginAccount.getInstance().getUserId());
        return agcCloudProject;
    }

    @NotNull
    public static JSONObject getCloudInfo(Project project) {
        String configFilePath = getFilePath(project);
        Optional<JSONObject> fileContent = JsonUtil.readJsonFile(new File(configFilePath));
        // An empty result from readJsonFile ends in an IllegalStateException, so callers never
        // receive null.
        return fileContent.orElseThrow(
                () -> new IllegalStateException("Failed to read cloud project config: cloud-config.json"));
    }

    private static String getFilePath(Project project) {
        return ProjectUtil.getHarmonyCloudDevRootPath(project)
                + File.separator + "cloud-config.json";
    }
}
