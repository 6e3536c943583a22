/*
 * Module type strings kept as compile-time constants, so HarmonyModuleType can use them as switch
 * case labels.
 */
package com.huawei.deveco.res.common;

/**
 * Module type constants.
 */
public final class ModuleTypeConstants {
    public static final String ENTRY = "entry";
    public static final String FEATURE = "feature";
    public static final String HAR = "har";
    public static final String PROJECT_MODULE = "project_module";
    public static final String JAVA_MODULE = "java_module";
}
