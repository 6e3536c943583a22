/*
 * Task and module name literals passed to the build tool, covering module types, default product
 * and target names, and assemble, native, hot-reload, clean and preview task names.
 */
package com.huawei.deveco.build.ohos.constants;

/**
 * <p> ModuleTaskConstInfo </p>
 * <li> Task name constant. </li>
 */
public class ModuleTaskConstInfo {

    /**
     * Project type constant
     */
    public final static String ENTRY = "entry";

    public final static String FEATURE = "feature";

    public final static String HAR = "har";

    public final static String SHARED = "shared";

    public final static String HAP = "hap";

    /**
     * DEFAULT_PRODUCT and DEFAULT_TARGET share the literal "default", so a comparison cannot tell
     * them apart.
     */
    public final static String DEFAULT_PRODUCT = "default";

    public final static String DEFAULT_TARGET = "default";

    public final static String OHOS_TEST_TARGET = "ohosTest";

    public final static String ASSEMBLE_HAP = "assembleHap";

    public final static String ASSEMBLE_HSP = "assembleHsp";

    public final static String ASSEMBLE_APP = "assembleApp";

    public final static String ASSEMBLE_HAR = "assembleHar";

    public final static String COMPILE_NATIVE = "compileNative";

    public final static String BUILD_HOT_RELOAD_RESOURCE = "buildHotReloadResource";

    /**
     * Same literal as BuildServiceConstInfo.CLEAN.
     */
    public final static String CLEAN_ALL = "clean";

    public final static String PREVIEW_BUILD = "PreviewBuild";
}
