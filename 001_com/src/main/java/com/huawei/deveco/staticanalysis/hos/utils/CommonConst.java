/*
 * Holds shared numbers and the JSON key names that the rules and parse utilities use to read hap
 * profile objects through fastjson getters, plus file suffixes and path separator characters.
 * Every member is a public static final primitive or String set from a constant expression, so
 * Java inlines each value at its use sites, and a change only takes effect once those classes are
 * recompiled.
 */
package com.huawei.deveco.staticanalysis.hos.utils;

/**
 * 常量类
 */
public class CommonConst {
    public static final int THREAD_TIME = 1000;

    /**
     * checkZipEntrySize returns VALUE_0 - VALUE_1, that is -1, as its rejection value.
     */
    public static final int VALUE_0 = 0;

    public static final int VALUE_1 = 1;

    public static final int VALUE_2 = 2;

    /**
     * Compared with Distro.getInstallationFree() in CommonParseUtil; a value equal to 1 marks an
     * installation-free hap.
     */
    public static final int INSTALLATION_FREE_TRUE = 1;

    public static final int VALUE_10 = 10;

    /**
     * Multiplied three times in checkZipEntrySize to turn the GiB limit into bytes.
     */
    public static final int VALUE_1024 = 1024;

    /**
     * default
     */
    public static final String DEFAULT = "default";

    /**
     * Compared with Distro.getModuleType() to pick out entry modules when counting and grouping
     * haps.
     */
    public static final String ENTRY = "entry";

    /**
     * HAP_SUFFIX
     */
    public static final String HAP_SUFFIX = ".hap";

    public static final String APK_SUFFIX = ".apk";

    public static final String LIBS_SUFFIX = "libs";

    /**
     * Profile中isDefault
     */
    public static final String ISDEFAULT = "isDefault";

    /**
     * Profile中name
     */
    public static final String NAME = "name";

    /**
     * profile中module中icon
     */
    public static final String ICON = "icon";

    /**
     * Profile中description
     */
    public static final String DESCRIPTION = "description";

    /**
     * Profile中defaultDimension
     */
    public static final String DEFAULTDIMENSION = "defaultDimension";

    /**
     * Profile中label
     */
    public static final String LABEL = "label";

    /**
     * profile中module
     */
    public static final String MODULE = "module";

    /**
     * profile中bundleName
     */
    public static final String BUNDLE_NAME = "bundleName";

    /**
     * profile中app
     */
    public static final String APP = "app";

    /**
     * profile中version
     */
    public static final String VERSION = "version";

    /**
     * profile中minCompatibleVersionCode
     */
    public static final String MIN_COMPATIBLE_VERSION_CODE = "minCompatibleVersionCode";

    /**
     * Profile中distro
     */
    public static final String DISTRO = "distro";

    /**
     * Profile中formsEnabled
     */
    public static final String FORMS_ENABLED = "formsEnabled";

    /**
     * Profile中mainAbility
     */
    public static final String MAINABILITY = "mainAbility";

    /**
     * Profile中installationFree
     */
    public static final String INSTALLATION_FREE = "installationFree";

    /**
     * Profile中abilities
     */
    public static final String ABILITIES = "abilities";
    /**
     * Profile中forms
     */
    public static final String FORMS = "forms";
    /**
     * Profile中updateEnabled
     */
    public static final String UPDATE_ENABLED = "updateEnabled";

    /**
     * Profile中updateDuration
     */
    public static final String UPDATE_DURATION = "updateDuration";

    /**
     * Profile中scheduledUpdateTime
     */
    public static final String SCHEDULED_UPDATE_TIME = "scheduledUpdateTime";

    /**
     * Holds a forward slash.
     */
    public static final String LEFT_DASH = "/";

    /**
     * Holds a single backslash, written escaped in the Java literal.
     */
    public static final String RIGHT_DASH = "\\";
}
