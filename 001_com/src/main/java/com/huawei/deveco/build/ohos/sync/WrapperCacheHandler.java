/*
 * Writes the workspace package.json from the wrapper config and maps local plugin references to
 * file paths. generate starts from a template with an empty dependencies object. savePkgJson fills
 * it with the tool version and each configured dependency, passing every value through
 * offlinePluginConversion.
 */
package com.huawei.deveco.build.ohos.sync;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.build.ohos.OhosBuildBundle;
import com.huawei.deveco.build.ohos.model.HvigorWrapperConfigBean;
import com.huawei.deveco.build.ohos.sync.util.WrapperUtil;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.intellij.openapi.diagnostic.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.io.FileUtils;

/**
 * The cache file handler.
 */
public class WrapperCacheHandler {
    public static final String PKG_JSON_TEMPLATE = "{\"dependencies\":{}}";
    private static final Logger LOGGER = Logger.getInstance(WrapperCacheHandler.class);

    /**
     * Falls back to the project root when no workspace home is known.
     */
    public static Path getProjectCachePkgJsonPath(ProjectModel projectModel) {
        String projectCacheRootPath = WrapperUtil.getHvigorBootWorkSpaceHome(projectModel.getProject());
        if (projectCacheRootPath == null) {
            projectCacheRootPath = projectModel.getProjectPath();
        }
        return Paths.get(projectCacheRootPath, "package.json");
    }


    public static void generate(ProjectModel projectModel, HvigorWrapperConfigBean configBean) {
        // 从模板解析package.json
        JSONObject pkgJson = JSON.parseObject(PKG_JSON_TEMPLATE);
        savePkgJson(projectModel, pkgJson, configBean);
    }


    private static void savePkgJson(ProjectModel projectModel, JSONObject json, HvigorWrapperConfigBean configBean) {
        JSONObject dependencies = json.getJSONObject("dependencies");
        // If the config's dependencies also hold this key, the loop below overwrites the value put
        // here; keys and values are trimmed before use.
        String hvigorVersion = offlinePluginConversion(projectModel.getProjectPath(), configBean.getHvigorVersion().trim());
        dependencies.put("@ohos/hvigor", hvigorVersion);
        configBean.getDependencies().forEach((key, value) -> dependencies.put(key.trim(), offlinePluginConversion(projectModel.getProjectPath(), value.trim())));
        File pkgFile = getProjectCachePkgJsonPath(projectModel).toFile();
        try {
            // Written pretty-printed as UTF-8; an IOException is logged and rethrown as
            // SyncException.
            FileUtils.writeStringToFile(pkgFile, JSON.toJSONString(json, true), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LOGGER.error(e.getMessage());
            throw new SyncException(String.format("Failed to create or update the cache file at %s.", pkgFile));
        }
    }

    /**
     * A value that neither starts with "file:" nor ends with ".tgz" is returned unchanged.
     * Otherwise the first "file:" is removed, and a path not found as given is resolved against
     * <basePath>/hvigor. Example: "file:libs/a.tgz" becomes "libs/a.tgz" and, if that doesn't
     * exist, "<basePath>/hvigor/libs/a.tgz". Any exception becomes SyncException.
     */
    public static String offlinePluginConversion(String basePath, String path) {
        String prefix = "file:";
        if (!path.startsWith(prefix) && !path.endsWith(".tgz")) {
            return path;
        }
        path = path.replaceFirst(prefix, "");
        try {

            if (!new File(path).exists()) {
                path = Path.of(basePath, "hvigor").resolve(Path.of(path)).normalize().toString();
            }
            return path;
        } catch (Exception e) {
            // 异常时抛出同步异常
            throw new SyncException(OhosBuildBundle.message("hvigor.sync.notification.config.read.failed"));
        }
    }
}
