/*
 * String constants shared by the build service, in three groups: action identifiers, task type
 * names, and report keys with some fixed report values. Code that sends or reports a build
 * compares and fills values by these literals, so a change to a value changes what is matched or
 * emitted.
 */
package com.huawei.deveco.build.ohos.constants;

/**
 * <p> BuildServiceConstInfo </p>
 * <li> Construct and request service processing parameter constants. </li>
 */
public class BuildServiceConstInfo {

    /**
     * Build action flags
     */
    public static final String BUILD_HAP_ACTION = "BuildHapAction";

    public static final String BUILD_APP_ACTION = "BuildAppAction";

    public static final String CLEAN_PROJECT_ACTION = "CleanProjectAction";

    public static final String REBUILD_PROJECT_ACTION = "RebuildProjectAction";

    public static final String BUILD_INIT_ACTION = "BuildInitAction";

    /**
     * Build task type constant
     */
    public static final String CLEAN = "clean";

    public static final String BUILD_INIT = "buildInit";

    public static final String REBUILD = "rebuild";

    /**
     * The task type names ("buildHaps", "buildApps") are separate literals from the task names
     * below ("build", "buildApp"); a caller must pick the matching pair.
     */
    public static final String BUILD_TYPE_HAP = "buildHaps";

    public static final String BUILD_TYPE_APP = "buildApps";

    public static final String BUILD_HAP = "build";

    public static final String BUILD_APP = "buildApp";

    public static final String ACTION_TYPE = "actionType";

    /**
     * Report constants
     */
    public static final String BUILD_SERVICE_NUMBER = "10006";

    /**
     * The report service identifier and version are fixed strings that go out with each report as
     * they stand.
     */
    public static final String BUILD_SERVICE_VERSION = "1.0.0";

    public static final String SID = "sid";

    public static final String VERSION = "version";

    /**
     * The literal is "action"; code keyed on this constant reads and writes that key.
     */
    public static final String ACION = "action";

    public static final String DETAIL = "detail";

    public static final String TOTAL_TIME = "totalTime";

    public static final String TRIGGER_TYPE = "triggerType";

    public static final String BUNDLE_NAME = "bundleName";

    /**
     * PROJECT_MODEL, OPEN_HARMONY and HARMONY are report values, not keys; the short codes "oh"
     * and "ho" are what gets recorded for those names.
     */
    public static final String PROJECT_MODEL = "deveco";

    public static final String OPEN_HARMONY = "oh";

    public static final String HARMONY = "ho";

    public static final String COMPILE_API = "compileApi";

    public static final String MULTI_API = "multiApi";

    public static final String DEVICE_TYPES = "deviceTypes";

    public static final String HVIGOR_OHOS_PLUGIN = "hvigor-ohos-plugin";

    public static final String RESULT = "result";

    public static final String BUILD_ANALYZE = "buildAnalyze";

    /**
     * Result values written under the RESULT key.
     */
    public static final String SUCCESS = "success";

    public static final String FAILURE = "failure";
}
