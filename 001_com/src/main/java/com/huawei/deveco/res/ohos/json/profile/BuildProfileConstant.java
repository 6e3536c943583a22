/*
 * Holds the shared constants for build-profile completion: JSON property keys in Property, nesting
 * levels, file extensions and names, schema file names, path separators and the completion marker
 * text.
 */
package com.huawei.deveco.res.ohos.json.profile;

import java.util.Arrays;
import java.util.HashSet;

public interface BuildProfileConstant {
    /**
     * Property key names; DIRECTORY_PROPERTIES is built from five of them.
     */
    interface Property {
        String BUILD_OPTION = "buildOption";
        String EXTERNAL_NATIVE_OPTIONS = "externalNativeOptions";
        String PATH = "path";
        String TARGETS = "targets";
        String PRODUCTS = "products";
        String PAGES = "pages";
        String RESOURCES = "resources";
        String RESOURCE = "resource";
        String SRC = "src";
        String MAIN = "main";
        String MODULES = "modules";
        String NAME = "name";
        String SRC_PATH = "srcPath";
        String SOURCE_OPTION = "sourceOption";
        String WORKERS = "workers";
        String APP = "app";
        String SIGNING_CONFIGS = "signingConfigs";
        String COMPILE_SDK_VERSION = "compileSdkVersion";
        String COMPATIBLE_SDK_VERSION = "compatibleSdkVersion";
        String SOURCE_SCOPE = "sourceScope";
        String SOURCE = "source";
        String ABILITIES = "abilities";
        String MODULE = "module";
        String DIRECTORIES = "directories";
        String RUNTIME_OS = "runtimeOS";
        String CONFIG = "config";
        String DEVICE_TYPE = "deviceType";
        String API_TYPE = "apiType";
        String UNDEFINED = "undefined";
    }

    int LEVEL_PARENT = 1;
    int LEVEL_TWO = 2;
    int LEVEL_THREE = 3;
    String JS = "js";
    String HML = "hml";
    String ETS = "ets";
    String BUILD_PROFILE = "build-profile";
    /**
     * BUILD_PROFILE is the base name without an extension, and this is the full file name with the
     * json5 extension.
     */
    String BUILD_PROFILE_JSON_5 = "build-profile.json5";
    String SRC_MAIN_PATH = "src/main";
    String SLASH = "/";
    /**
     * The name provider treats names and typed text that begin with this dot in a special way.
     */
    String DOT = ".";
    String DOT_SLASH = "./";
    String BACK_SLASH = "\\";
    /**
     * The dummy identifier the IDE inserts at the caret while collecting completions; the typed
     * prefix is everything before it.
     */
    String INTELLIJ_IDEA_RULEZZZ = "IntellijIdeaRulezzz";
    String DOT_HML = ".hml";
    String DOT_ETS = ".ets";
    String OHOS_MODULE_BUILD_PROFILE_SCHEMA_JSON = "ohos-module-build-profile-schema.json";
    String OHOS_PROJECT_BUILD_PROFILE_SCHEMA_JSON = "ohos-project-build-profile-schema.json";
    String OHOS_HAR_MODULE_BUILD_PROFILE_SCHEMA_JSON = "ohos-har-module-build-profile-schema.json";
    String PROFILE_MAIN_CONFIG = "$profile:";
    String JSON = ".json";
    /**
     * Interface fields are implicitly static and final, but this HashSet can still be changed, and
     * any change is seen by every user of the constant.
     */
    HashSet<String> DIRECTORY_PROPERTIES = new HashSet<>(Arrays.asList(Property.RESOURCES, Property.PAGES,
        Property.SRC_PATH, Property.RESOURCE, Property.DIRECTORIES));
}
