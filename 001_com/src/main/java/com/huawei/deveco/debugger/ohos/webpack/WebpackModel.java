package com.huawei.deveco.debugger.ohos.webpack;

import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.openapi.project.Project;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

/**
 *
 * Supported environment variables when the webpack runs.
 */
public interface WebpackModel {
    /**
     * These values are the key names the webpack side receives, both as environment variables from
     * getEnvArgs and as JSON fields from getWatchParams. Changing a value renames the key webpack
     * sees.
     */
    String WATCH_MODE = "watchMode";
    String HAP_MODE = "hapMode";
    String IMG_TO_BIN = "img2bin";
    String ACE_MODULE_ROOT = "aceModuleRoot";
    String ACE_MODULE_BUILD = "aceModuleBuild";
    String APP_RESOURCE = "appResource";
    String ACE_MODULE_JSON_PATH = "aceModuleJsonPath";
    String ACE_SUPER_VISUAL_PATH = "aceSuperVisualPath";
    String ACE_PROFILE_PATH = "aceProfilePath";
    String ACE_MANIFEST_PATH = "aceManifestPath";
    String WATCH_CSS_FILES = "watchCSSFiles";
    String ACE_BUILD_JSON = "aceBuildJson";
    String CACHE_PATH = "cachePath";
    String ACE_SO_PATH = "aceSoPath";
    String ACE_COMPILE_MODE = "aceCompileMode";
    String ACE_LOCAL_PROPERTIES = "localPropertiesPath";
    String ACE_PROJECT_PROFILE = "projectProfilePath";
    /**
     * LOCAL_PROPERTIES_NAME through SUPER_VISUAL_NAME are file names, directory names or lookup
     * names that implementations join onto paths. They are not keys handed to webpack.
     */
    String LOCAL_PROPERTIES_NAME = "local.properties";
    String PROJECT_PROFILE_NAME = "build-profile.json5";
    String NODEJS_NAME = "nodejs.dir";
    String RESOURCE_TABLE_NAME = "ResourceTable.txt";
    String MODULE_JSON_NAME = "module.json";
    String NATIVE_DEPENDENCIES_NAME = "nativeDependencies.txt";
    String SUPER_VISUAL_NAME = "supervisual";
    /**
     * These keys go on the command line as key=value arguments after --env, and into the watch
     * JSON.
     */
    String DEVICE_TYPE = "deviceType";
    String BUILD_MODE = "buildMode";
    String COMPILER_TYPE = "compilerType";
    String NOTE = "note";
    String LOG_LEVEL = "logLevel";
    /**
     * These keys appear only inside the patchConfig object, which is written into the loader JSON
     * and returned by getPatchConfig.
     */
    String OLD_MAP_FILE_PATH = "oldMapFilePath";
    String PATCH_ABC_PATH = "patchAbcPath";
    String CHANGED_FILE_LIST = "changedFileList";
    String MODE = "mode";
    String ENABLE_MAP = "enableMap";
    String RUN_TYPE = "hotReload";

    /**
     * start webpack environmental variables
     *
     * @param project project source
     * @param module module source
     * @return environmental variables
     */
    Map<String, String> getEnvArgs(Project project, OhosModuleModel module);

    /**
     * get webpack watch command parameter
     *
     * @param project project source
     * @param module module source
     * @return webpack watch command parameter
     */
    List<String> getCommandParams(Project project, OhosModuleModel module);

    /**
     * get webpack root path
     *
     * @param project project source
     * @return get webpack root path
     */
    Path getRootPath(Project project);

    /**
     * get webpack watch params
     * @param module module source
     * @param project project source
     * @return webpack watch params
     */
    String getWatchParams(OhosModuleModel module, Project project);

    /**
     * get project patchConfig
     * @param module module source
     * @return patchConfig
     */
    String getPatchConfig(OhosModuleModel module);
}
