/*
 * Names shared by the sync code for node and npm folders, hvigor packages and files, JSON keys and
 * npm configuration keys. The empty dependencies template is built from DEPENDENCIES_FILED, so
 * both always use the same key text.
 */
package com.huawei.deveco.build.ohos.sync.util;

/**
 * 构建同步常量类
 */
public class Constants {
    /**
     * node モジュールの @ohos パッケージの第一のディレクトリ名
     */
    public static final String NODE_OHOS = "@ohos";

    /**
     * node_modules ディレクトリ名
     */
    public static final String NODE_MODULES = "node_modules";

    /**
     * .binフォルダー名
     */
    public static final String POINT_BIN = ".bin";

    /**
     * wrapper のディレクトリ名
     */
    public static final String WRAPPER = "wrapper";

    /**
     * wrapperのtools
     */
    public static final String TOOLS = "tools";

    /**
     * hvigor プロジェクトキャッシュディレクトリ
     */
    public static final String PROJECT_CACHE_DIR = "project_caches";

    /**
     * 默认的pnpm-store的caches名称
     */
    public static final String DEFAULT_PNPM_STORE_DIR = "caches";

    /**
     * npm install
     */
    public static final String INSTALL = "install";

    /**
     * 获取npm版本的运行参数
     */
    public static final String VERSION = "version";

    /**
     * hvigor-cli
     */
    public static final String HVIGOR_CLI = "@ohos/hvigor";

    /**
     * hvigor plugin包名
     */
    public static final String HVIGOR_PLUGIN = "@ohos/hvigor-ohos-plugin";

    /**
     * arkUI-X plugin 名
     */
    public static final String HVIGOR_ARKUI_X_PLUGIN = "@ohos/hvigor-ohos-arkui-x-plugin";

    /**
     * hvigor
     */
    public static final String HVIGOR = "hvigor";

    /**
     * 隐藏的hvigor 文件夹
     */
    public static final String DOT_HVIGOR = ".hvigor";

    /**
     * Key text hvigorVersion, kept as a constant so every place that reads or writes this key
     * spells it the same way.
     */
    public static final String HVIGOR_VERSION_FILED = "hvigorVersion";

    /**
     * Key text dependencies; DEPENDENCIES_EMPTY_TEMPLATE below is built from it, giving
     * {"dependencies": {}}, so changing this value changes the template too.
     */
    public static final String DEPENDENCIES_FILED = "dependencies";

    /**
     * node package.json 依赖模板
     */
    public static final String DEPENDENCIES_EMPTY_TEMPLATE = "{\"" + DEPENDENCIES_FILED + "\": {}}";
    /**
     * hvigor-config.json5
     */
    public static final String HVIGOR_CONFIG_JSON = "hvigor-config.json5";

    /**
     * package.json
     */
    public static final String PACKAGE_JSON = "package.json";

    /**
     * npm registry key
     */
    public static final String NPM_CONFIG_REGISTRY = "npm_config_registry";

    /**
     * @ohos scope registry key
     */
    public static final String NPM_CONFIG_OHOS_REGISTRY = "npm_config_@ohos:registry";

    /**
     * npm ssl使能 key
     */
    public static final String NPM_CONFIG_STRICT_SSL = "npm_config_strict-ssl";

    /**
     * npm notifier key
     */
    public static final String NPM_CONFIG_UPDATE_NOTIFIER = "npm_config_update-notifier";
}
