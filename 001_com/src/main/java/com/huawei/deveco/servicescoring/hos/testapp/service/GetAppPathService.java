/*
 * Finds built HAP files for a project and registers them through AppFileUtils. getAppPathTask
 * stores the project and builds the debug and release hapInfo.json paths under the entry module.
 * It hands each path to initPath together with the matching build output directory. initPath reads
 * the JSON array, joins each element's device and hapPath onto that directory, and turns the
 * result into an Item with AppFileUtils.chooseAppPath. It then passes the Item to
 * addDeduplicateItem, which reads the project field, so getAppPathTask must set that field first.
 */
package com.huawei.deveco.servicescoring.hos.testapp.service;

import com.alibaba.fastjson.JSONArray;
import com.huawei.deveco.servicescoring.hos.testapp.model.HapInfoJson;
import com.huawei.deveco.servicescoring.hos.testapp.model.Item;
import com.huawei.deveco.servicescoring.hos.testapp.utils.AppFileUtils;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SystemInfo;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.FileUtils;

/**
 * GetAppPathService
 */
public class GetAppPathService {
    private static final Logger LOG = Logger.getInstance(GetAppPathService.class);
    private static final String DEBUG_ENTRY = "\\entry\\build\\outputs\\hap\\debug\\";
    private static final String RELEASE_ENTRY = "\\entry\\build\\outputs\\hap\\release\\";
    private static final String DEBUG_BUILD = "\\build\\outputs\\hap\\debug\\";
    private static final String RELEASE_BUILD = "\\build\\outputs\\hap\\release\\";
    private Project project;

    public void getAppPathTask(Project project) {
        this.project = project;
        if (project.getBasePath() == null || project.getBasePath() == null) {
            LOG.info("getAppPathTask thread is failed.");
            return;
        }
        // Paths are first built with backslashes and switched to forward slashes on macOS and
        // Linux. For example, base /home/u/p gives
        // /home/u/p/entry/build/outputs/hap/debug/hapInfo.json.
        String debugPath = project.getBasePath().replace("/", "\\") + DEBUG_ENTRY;
        String releasePath = project.getBasePath().replace("/", "\\") + RELEASE_ENTRY;
        if (SystemInfo.isMac || SystemInfo.isLinux) {
            debugPath = debugPath.replace("\\", "/");
            releasePath = releasePath.replace("\\", "/");
        }
        File debugFile = new File(debugPath + "hapInfo.json");
        File releaseFile = new File(releasePath + "hapInfo.json");
        // The build directory passed here still has backslashes and no entry segment. initPath
        // converts the separators only after appending each HAP's path.
        initPath(debugFile, project.getBasePath().replace("/", "\\") + DEBUG_BUILD);
        initPath(releaseFile, project.getBasePath().replace("/", "\\") + RELEASE_BUILD);
    }

    private void initPath(File fileJson, String buildPath) {
        String fileStr = "";
        try {
            // A missing or unreadable hapInfo.json is logged and skips only this variant. A
            // project with just a debug build still registers its debug HAPs.
            fileStr = FileUtils.readFileToString(fileJson, "UTF-8");
        } catch (IOException e) {
            LOG.info(String.format(Locale.ROOT, "getAppPathTask thread is failed:%s", e.getMessage()));
            return;
        }
        List<HapInfoJson> hapInfos = JSONArray.parseArray(fileStr, HapInfoJson.class);
        if (hapInfos == null) {
            return;
        }
        for (HapInfoJson hapInfo : hapInfos) {
            StringBuilder releaseBuilder = new StringBuilder(buildPath);
            // For example, device phone and hapPath entry-default.hap under the debug directory
            // give ...\build\outputs\hap\debug\phone\entry-default.hap, before the separators are
            // converted.
            String releaseBuilderPath = releaseBuilder.append(hapInfo.getDevice())
                    .append("\\").append(hapInfo.getHapPath()).toString();
            if (SystemInfo.isMac || SystemInfo.isLinux) {
                releaseBuilderPath = releaseBuilderPath.replace("\\", "/");
            }
            Item item = AppFileUtils.chooseAppPath(releaseBuilderPath);
            AppFileUtils.addDeduplicateItem(item, true, project);
        }
    }
}
