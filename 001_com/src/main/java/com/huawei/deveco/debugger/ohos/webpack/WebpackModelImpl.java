/*
 * Builds the inputs for a webpack watch build of one module's ets sources: environment variables,
 * a command line, a JSON form of the same settings, and a working directory under the SDK. Most
 * values are paths derived from the project base path, the module path and PathUtil helpers.
 * getEnvArgs and getWatchParams both rewrite the module's loader JSON file first, so its
 * patchConfig entry points at the hot-reload outputs, and then publish that file's path.
 * getPatchConfig gives the same patchConfig as a JSON string without touching the file.
 */
package com.huawei.deveco.debugger.ohos.webpack;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.debugger.ohos.util.PathUtil;
import com.huawei.deveco.debugger.ohos.util.ProjectUtil;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * when the webpack is running, the environment variable field is processed.
 */
public class WebpackModelImpl implements WebpackModel {
    private static final Logger LOG = Logger.getInstance(WebpackModelImpl.class);

    /**
     * The caller merges this map into the child process environment. A ConcurrentHashMap rejects
     * null values, so if any path helper returns null, put throws NullPointerException to the
     * caller and the key is not skipped.
     */
    @Override
    public Map<String, String> getEnvArgs(Project project, OhosModuleModel module) {
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        map.put(WATCH_MODE, "true");
        map.put(HAP_MODE, "false");
        map.put(IMG_TO_BIN, "true");
        map.put(ACE_PROJECT_PROFILE, Path.of(project.getBasePath(), PROJECT_PROFILE_NAME).toString());
        map.put(ACE_LOCAL_PROPERTIES, Path.of(project.getBasePath(), LOCAL_PROPERTIES_NAME).toString());
        // Keyed by the platform search-path name. Path.of drops a trailing separator and one is
        // added back, so a node directory of /opt/node gives /opt/node/.
        map.put(WebpackProcess.getEnvPathKeyName(),
                Path.of(PathUtil.getNodePath(project, LOCAL_PROPERTIES_NAME, NODEJS_NAME)) + File.separator);
        map.put(APP_RESOURCE, Path.of(PathUtil.getCompiledResDir(module), RESOURCE_TABLE_NAME).toString());
        map.put(CACHE_PATH, PathUtil.getEtsSuperVisualCachePath(module, true));
        // 初始化aceBuildJson文件
        File aceBuildJson = Path.of(PathUtil.getWorkerLoaderPath(module)).toFile();
        // Runs before ACE_BUILD_JSON is published, so the file webpack reads already carries
        // patchConfig. A read failure is only logged, and the path is still added.
        initAceBuildJson(aceBuildJson, module);
        map.put(ACE_BUILD_JSON, PathUtil.getWorkerLoaderPath(module));
        map.put(ACE_MODULE_JSON_PATH, Path.of(PathUtil.getCompiledResDir(module), MODULE_JSON_NAME).toString());
        map.put(ACE_SO_PATH, Path.of(PathUtil.getJsCompiledAssetsDir(module), NATIVE_DEPENDENCIES_NAME).toString());
        // Sources are taken from src/main/ets and the output goes to an ets folder in the compiled
        // assets directory; initAceBuildJson uses that same folder as the old map file path.
        map.put(ACE_MODULE_ROOT, Path.of(module.getModulePath(), "src", "main", "ets").toString());
        map.put(ACE_MODULE_BUILD, Path.of(PathUtil.getJsCompiledAssetsDir(module), "ets").toString());
        map.put(ACE_PROFILE_PATH, PathUtil.getCompiledResProfileDir(module));
        map.put(ACE_SUPER_VISUAL_PATH, Path.of(module.getModulePath(), "src", "main", SUPER_VISUAL_NAME).toString());
        return map;
    }

    /**
     * Parses the loader JSON, sets or replaces its top-level patchConfig object with the five
     * hot-reload settings, and writes it back to the same path, keeping every other key. On
     * IOException the file is left unchanged and the caller goes on.
     */
    private void initAceBuildJson(File aceBuildJson, OhosModuleModel module) {
        try {
            JSONObject jsonObject = JSON.parseObject(FileUtil.loadFile(aceBuildJson, StandardCharsets.UTF_8.name()));
            HashMap<String, String> changedFilePathMap = new HashMap<>();
            changedFilePathMap.put(ENABLE_MAP, "true");
            changedFilePathMap.put(MODE, "hotReload");
            changedFilePathMap.put(OLD_MAP_FILE_PATH, Path.of(PathUtil.getJsCompiledAssetsDir(module),
                    "ets").toString());
            changedFilePathMap.put(CHANGED_FILE_LIST, PathUtil.getChangedFileListPath(module).toString());
            changedFilePathMap.put(PATCH_ABC_PATH, PathUtil.getPatchAbcPath(module).toString());
            jsonObject.put("patchConfig", changedFilePathMap);
            String loaderJsonPath = Path.of(PathUtil.getWorkerLoaderPath(module)).toString();
            ProjectUtil.writeFileContent(loaderJsonPath, jsonObject.toJSONString());
        } catch (IOException e) {
            LOG.info("Failed to read the Loader.json file.");
        }
    }

    /**
     * Holds the same five entries as initAceBuildJson: enableMap "true", mode "hotReload" and
     * three output paths.
     */
    @Override
    public String getPatchConfig(OhosModuleModel module) {
        JSONObject changedFilePathMap = new JSONObject();
        changedFilePathMap.put(ENABLE_MAP, "true");
        changedFilePathMap.put(MODE, "hotReload");
        changedFilePathMap.put(OLD_MAP_FILE_PATH, Path.of(PathUtil.getJsCompiledAssetsDir(module),
                "ets").toString());
        changedFilePathMap.put(CHANGED_FILE_LIST, PathUtil.getChangedFileListPath(module).toString());
        changedFilePathMap.put(PATCH_ABC_PATH, PathUtil.getPatchAbcPath(module).toString());
        return changedFilePathMap.toJSONString();
    }

    /**
     * get webpack watch command parameter
     *
     * @param project project source
     * @param module module source
     * @return webpack watch command parameter
     */
    @Override
    public List<String> getCommandParams(Project project, OhosModuleModel module) {
        // Argument vector for ProcessBuilder: the node executable, then the webpack script
        // relative to the working directory that runWebPack sets, then the config file, then --env
        // followed by one key=value token per setting. A node directory of /opt/node gives
        // /opt/node/node.
        List<String> params = new ArrayList<>();
        params.add(Path.of(PathUtil.getNodePath(project, LOCAL_PROPERTIES_NAME, NODEJS_NAME), "node").toString());
        params.add("./node_modules/webpack/bin/webpack.js");
        params.add("--config");
        params.add("webpack.config.js");
        params.add("--env");
        params.add(DEVICE_TYPE + "=" + module.getDeviceTypeList());
        params.add(BUILD_MODE + "=" + "debug");
        params.add(COMPILER_TYPE + "=" + "ark");
        params.add(NOTE + "=" + "false");
        params.add(LOG_LEVEL+ "=" + "3");
        params.add("isPreview=false");

        return params;
    }

    /**
     * Combines the environment settings of getEnvArgs with the --env settings of getCommandParams
     * in one JSON string, but deviceType is fixed to default instead of the module's list. Like
     * getEnvArgs, it rewrites the loader JSON file before returning.
     */
    @Override
    public String getWatchParams(OhosModuleModel module, Project project) {
        JSONObject params = new JSONObject();
        params.put(DEVICE_TYPE, "default");
        params.put(BUILD_MODE, "debug");
        params.put(COMPILER_TYPE, "ark");
        params.put(NOTE, "false");
        params.put(LOG_LEVEL, "3");
        params.put(WATCH_MODE, "true");
        params.put(HAP_MODE, "false");
        params.put(IMG_TO_BIN, "true");
        // properties
        params.put(WebpackProcess.getEnvPathKeyName(),
                Path.of(PathUtil.getNodePath(project, LOCAL_PROPERTIES_NAME, NODEJS_NAME)) + File.separator);
        params.put(ACE_PROJECT_PROFILE, Path.of(project.getBasePath(), PROJECT_PROFILE_NAME).toString());
        params.put(ACE_LOCAL_PROPERTIES, Path.of(project.getBasePath(), LOCAL_PROPERTIES_NAME).toString());
        //properties-end

        params.put(APP_RESOURCE, Path.of(PathUtil.getCompiledResDir(module), RESOURCE_TABLE_NAME).toString());
        params.put(CACHE_PATH, PathUtil.getEtsSuperVisualCachePath(module, true));
        // 初始化aceBuildJson文件
        File aceBuildJson = Path.of(PathUtil.getWorkerLoaderPath(module)).toFile();
        initAceBuildJson(aceBuildJson, module);
        params.put(ACE_BUILD_JSON, PathUtil.getWorkerLoaderPath(module));
        params.put(ACE_MODULE_JSON_PATH, Path.of(PathUtil.getCompiledResDir(module), MODULE_JSON_NAME).toString());
        params.put(ACE_SO_PATH, Path.of(PathUtil.getJsCompiledAssetsDir(module), NATIVE_DEPENDENCIES_NAME).toString());
        params.put(ACE_MODULE_ROOT, Path.of(module.getModulePath(), "src", "main", "ets").toString());
        params.put(ACE_MODULE_BUILD, Path.of(PathUtil.getJsCompiledAssetsDir(module), "ets").toString());
        params.put(ACE_PROFILE_PATH, PathUtil.getCompiledResProfileDir(module));
        params.put(ACE_SUPER_VISUAL_PATH, Path.of(module.getModulePath(), "src", "main", SUPER_VISUAL_NAME).toString());

        return params.toJSONString();
    }

    /**
     * get webpack root path
     *
     * @param project project source
     * @return get webpack root path
     */
    @Override
    public Path getRootPath(Project project) {
        // An absent SDK path and an empty one both return null, and runWebPack then leaves the
        // working directory unset. An SDK ets path of /sdk/ets gives
        // /sdk/ets/build-tools/ets-loader.
        String etsSdkPath = PathUtil.getSdkEtsPath(project, "ets").orElse("");
        if (etsSdkPath.equals("")) {
            return null;
        }
        return Path.of(etsSdkPath, "build-tools", "ets-loader");
    }
}
