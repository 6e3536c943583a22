package com.huawei.deveco.projectmodel.ohos.util;

/**
 * 关联相应配置文件的路径
 */
public class ConfigPath {
    /**
     * 构建配置路径
     */
    public static final String BUILD_PROFILE = "/build-profile.json5";

    /**
     * 模块级模块配置文件路径
     */
    public static final String MODULE_JSON = "/src/main/module.json5";

    /**
     * static hap config.json path
     */
    public static final String CONFIG_JSON = "/src/main/config.json";

    /**
     * 模块级配置文件路径
     */
    public static final String PACKAGE_JSON = "/package.json";

    /**
     * package-lock.json path
     */
    public static final String PACKAGE_LOCK_JSON = "/package-lock.json";

    /**
     * 默认资源配置文件路径
     */
    public static final String DEFAULT_RESOURCE = "/src/main/resources";

    /**
     * app.json path
     */
    public static final String APP_JSON = "/AppScope/app.json5";

    /**
     * local properties path
     */
    public static final String LOCAL_PROPERTIES = "/local.properties";
}
