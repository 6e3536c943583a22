/*
 * Holds the literal identifier strings for Gradle build-script DSL blocks, properties and values
 * used by the ohos project model, plus the names of the Gradle settings and build files. Every
 * member is a public static final String, so each value is a compile-time constant copied into any
 * class that reads it, and editing a value means recompiling those callers as well.
 */
package com.huawei.deveco.projectmodel.hos.gradle.dsl.utils;

/**
 * Holds only static constants; the class keeps Java's implicit public no-arg constructor, so an
 * instance can still be created, but it carries no state.
 */
public class DslConstants {
    public static final String COMPATIBLE_SDK_VERSION = "compatibleSdkVersion";
    public static final String LEGACY = "legacyApk";
    public static final String COMPILE_SDK_VERSION = "compileSdkVersion";
    public static final String ENTRY_MODULES = "entryModules";

    /**
     * Signing entries are plain strings that must match the script text exactly, including case,
     * because a string constant offers no looser matching.
     */
    public static final String OHOS_SIGNING_STORE_FILE = "storeFile";
    public static final String OHOS_SIGNING_STORE_PASSWORD = "storePassword";
    public static final String OHOS_SIGNING_KEY_ALIAS = "keyAlias";
    public static final String OHOS_SIGNING_KEY_PASSWORD = "keyPassword";
    public static final String OHOS_SIGNING_SIGN_ALG = "signAlg";
    public static final String OHOS_SIGNING_PROFILE = "profile";
    public static final String OHOS_SIGNING_CERTPATH = "certpath";

    // ohos 顶层dsl
    public static final String OHOS_STR = "ohos";

    public static final String PLUGINS = "plugins";
    public static final String SUBPROJECTS = "subprojects";
    public static final String REPOSITORIES = "repositories";
    public static final String JAVA = "java";
    public static final String EXT = "ext";
    public static final String DEPENDENCIES = "dependencies";
    public static final String CONFIGURATIONS = "configurations";
    public static final String BUILDSCRIPT = "buildscript";

    public static final String DEFAULT_CONFIG = "defaultConfig";
    public static final String SIGNING_CONFIG = "signingConfigs";
    public static final String LEGACY_OPTIONS = "legacyApkOptions";
    public static final String DEBUG = "debug";
    public static final String SHOW_IN_CENTER = "showInServiceCenter";
    public static final String ARK_ENABLED = "arkEnabled";

    /**
     * EMPTY_STR and COMMA_STR further down are text helpers rather than DSL identifiers.
     */
    public static final String EMPTY_STR = "";
    public static final String SUPPORT_SYSTEM = "supportSystem";
    public static final String MULTI_BYTE_CODE = "multiBytecode";
    public static final String EXTERNAL_NATIVE_BUILD = "externalNativeBuild";
    public static final String NATIVE_PATH = "path";
    public static final String NATIVE_ARGUMENTS = "arguments";
    public static final String NATIVE_ABI_FILTERS = "abiFilters";
    public static final String NATIVE_CPP_FLAGS = "cppFlags";
    /**
     * This is a property value rather than a key, named as the standard value of supportSystem.
     */
    public static final String SUPPORT_SYSTEM_STANDARD_VALUE = "standard";
    public static final String COMMA_STR = ",";
    public static final String DTO_FA_MODE = "faMode";


    // gradle file name
    public static final String GRADLE_SETTINGS_FILE_NAME = "settings.gradle";
    public static final String GRADLE_BUILD_FILE_NAME = "build.gradle";
}
