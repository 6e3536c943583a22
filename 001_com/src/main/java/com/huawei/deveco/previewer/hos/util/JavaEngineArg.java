package com.huawei.deveco.previewer.hos.util;

import com.huawei.deveco.previewer.ohos.util.EngineArg;

/**
 * HosEngineArg for Java Preview
 */
public class JavaEngineArg extends EngineArg {
    /**
     * Start Java preview
     */
    public static final String LUNCH_CONFIG = "-cjp";

    /**
     * Starting the Java layout file
     */
    public static final String LUNCH_JAVA_RESOURCE = "-rp";

    /**
     * Start the Java module name
     */
    public static final String LUNCH_JAVA_NAME = "-ab";

    /**
     * Start the Java module path
     */
    public static final String LUNCH_MODULE_PATH = "-j";

    /**
     * Start the xml name of the Java module
     */
    public static final String LUNCH_XML_NAME = "-x";

    /**
     * Start the xml path of the Java module
     */
    public static final String LUNCH_XML_PATH = "-abs";

    /**
     * Hyphen -rt
     */
    public static final String HYPHEN_RT = "-rt";

    /**
     * Pend javaHome
     */

    public static final String PEND_JAVA_HOME = "javaHome";

    /**
     * Resource type
     */
    public static final String RESOURCE_TYPE = "resourceType";

    /**
     * Pend mockPath
     */
    public static final String MOCK_PATH = "mockPath";

    /**
     * Pend mockClass
     */
    public static final String MOCK_CLASS = "mockClass";

    /**
     * Pend resourceTablePath
     */
    public static final String RESOURCE_TABLE_PATH = "resourceTablePath";

    /**
     * Pend moduleBuildPath
     */
    public static final String MODULE_BUILD_PATH = "moduleBuildPath";

    /**
     * Pend xmlName
     */
    public static final String XML_NAME = "xmlName";

    /**
     * abilityName
     */
    public static final String ABILITY_NAME = "abilityName";

    /**
     * abilitySliceName
     */
    public static final String ABILITY_SLICE_NAME = "abilitySliceName";

    /**
     * Previewer type for slice
     */
    public static final String PREVIEWER_TYPE_SLICE = "slice";

    /**
     * Previewer type for ability
     */
    public static final String PREVIEWER_TYPE_ABILITY = "ability";
}
