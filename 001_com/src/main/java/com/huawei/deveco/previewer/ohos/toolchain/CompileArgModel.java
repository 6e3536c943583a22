package com.huawei.deveco.previewer.ohos.toolchain;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

/**
 * Holds the argument key names and what a compile config is made from. BuildService turns
 * "key=value" command params and env args into one JSON object, and env args win when keys clash.
 */
public interface CompileArgModel {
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
    String ACE_COMPILE_MODE_NPM = "npm";
    String ACE_LOCAL_PROPERTIES = "localPropertiesPath";
    String ACE_PROJECT_PROFILE = "projectProfilePath";
    String PREVIEW_TYPE_CARD = "card";
    String PREVIEW_TYPE_PAGE = "page";

    /**
     * Collates compiled environment variables
     *
     * @return environment variable mapping
     */
    Map<String, String> getEnvArgs();

    /**
     * Collate compiling parameters
     *
     * @return List<String> Compile the parameter array
     */
    List<String> getCommandParams();

    /**
     * Get build RootPath
     *
     * @return Path build RootPath
     */
    Path getRootPath();

    /**
     * Get pageType
     *
     * @return String pageType
     */
    String getPageType();
}
