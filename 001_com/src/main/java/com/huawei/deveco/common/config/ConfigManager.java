/*
 * Maps each IDE setting to a fixed key in the bundled properties and exposes one static getter per
 * key. Every getter forwards to ConfigBundle.getInstance().getConfigValue, so the first call loads
 * the file and later calls read the cached map. No value is parsed or validated here, so URLs,
 * versions and strict-SSL flags all come back as raw strings, with "" when the key is absent.
 */
package com.huawei.deveco.common.config;

/** 配置访问管理器 */
public class ConfigManager {
    /**
     * These constants must match the key names in ide-config.properties exactly, since a
     * misspelled key just yields "".
     */
    private static final String CONFIG_GRS_URL = "deveco.studio.grs.url";

    private static final String CONFIG_MAVEN_URL1 = "deveco.studio.maven.url1";

    private static final String CONFIG_MAVEN_URL2 = "deveco.studio.maven.url2";

    private static final String CONFIG_MAVEN_URL3 = "deveco.studio.maven.url3";

    private static final String CONFIG_HAP_VERSION = "deveco.studio.hap.version";

    private static final String CONFIG_DECCTEST_VERSION = "deveco.studio.decctest.version";

    private static final String CONFIG_NPM_REGISTRY = "deveco.studio.npm.registry";

    private static final String CONFIG_NETWORK_CHECK_URL = "deveco.studio.network.check";

    private static final String CONFIG_OHOS_TEST_VERSION = "deveco.studio.ohos.test.version";

    private static final String CONFIG_OHOS_NPM_REGISTRY = "deveco.studio.ohos.npm.registry";

    private static final String CONFIG_HVIGOR_VERSION = "deveco.studio.hvigor.version";

    private static final String CONFIG_HVIGOR_OHOS_PLUGIN_VERSION =
            "deveco.studio.hvigor.ohos.plugin.version";

    private static final String CONFIG_HVIGOR_OHOS_HYPIUM_VERSION =
            "deveco.studio.hvigor.ohos.hypium.version";

    private static final String CONFIG_HVIGOR_OHOS_ARK_UI_X_PLUGIN_VERSION =
            "deveco.studio.hvigor.ohos.arkuix.plugin.version";

    private static final String CONFIG_NODE_MIRROR_URL = "deveco.studio.node.mirror.url";

    private static final String CONFIG_CONTACT_SUPPORT_URL = "deveco.studio.contact.support.url";

    private static final String CONFIG_AGC_URL = "deveco.studio.agc.url";

    private static final String CONFIG_NPM_STRICT_SSL = "deveco.studio.npm.config.strict.ssl";

    private static final String CONFIG_OHPM_VERSION = "deveco.studio.ohpm.version";

    private static final String CONFIG_OHPM_URL = "deveco.studio.ohpm.url";

    private static final String CONFIG_OHPM_REGISTRY = "deveco.studio.ohpm.registry";

    private static final String CONFIG_OHPM_STRICT_SSL = "deveco.studio.ohpm.config.strict.ssl";

    public static String getConfigGrsUrl() {
        return ConfigBundle.getInstance().getConfigValue(CONFIG_GRS_URL);
    }

    /**
     * The three Maven URL getters each read their own numbered key, and none of them falls back to
     * another.
     */
    public static String getConfigMavenUrl1() {
        return ConfigBundle.getInstance().getConfigValue(CONFIG_MAVEN_URL1);
    }

    public static String getConfigMavenUrl2() {
        return ConfigBundle.getInstance().getConfigValue(CONFIG_MAVEN_URL2);
    }

    public static String getConfigMavenUrl3() {
        return ConfigBundle.getInstance().getConfigValue(CONFIG_MAVEN_URL3);
    }

    /**
     * Version values are returned verbatim; callers compare or format them as they need.
     */
    public static String getConfigHapVersion() {
        return ConfigBundle.getInstance().getConfigValue(CONFIG_HAP_VERSION);
    }

    public static String getConfigDecctestVersion() {
        return ConfigBundle.getInstance().getConfigValue(CONFIG_DECCTEST_VERSION);
    }

    /**
     * The npm and ohos npm registries are separate keys, so setting one does not affect the other.
     */
    public static String getConfigNpmRegistry() {
        return ConfigBundle.getInstance().getConfigValue(CONFIG_NPM_REGISTRY);
    }

    public static String getConfigNetworkCheckUrl() {
        return ConfigBundle.getInstance().getConfigValue(CONFIG_NETWORK_CHECK_URL);
    }

    public static String getConfigOhosTestVersion() {
        return ConfigBundle.getInstance().getConfigValue(CONFIG_OHOS_TEST_VERSION);
    }

    public static String getConfigOhosNpmRegistry() {
        return ConfigBundle.getInstance().getConfigValue(CONFIG_OHOS_NPM_REGISTRY);
    }

    /**
     * The hvigor getters drop the Config prefix from their method names but still read the same
     * bundle.
     */
    public static String getHvigorVersion() {
        return ConfigBundle.getInstance().getConfigValue(CONFIG_HVIGOR_VERSION);
    }

    public static String getHvigorOhosPluginVersion() {
        return ConfigBundle.getInstance().getConfigValue(CONFIG_HVIGOR_OHOS_PLUGIN_VERSION);
    }

    public static String getHvigorOhosHypiumVersion() {
        return ConfigBundle.getInstance().getConfigValue(CONFIG_HVIGOR_OHOS_HYPIUM_VERSION);
    }

    /**
     * The ArkUI-X plugin version comes from its own key, apart from the ohos plugin version.
     */
    public static String getConfigHvigorOhosArkUiXPluginVersion() {
        return ConfigBundle.getInstance().getConfigValue(CONFIG_HVIGOR_OHOS_ARK_UI_X_PLUGIN_VERSION);
    }

    public static String getNodeMirrorUrl() {
        return ConfigBundle.getInstance().getConfigValue(CONFIG_NODE_MIRROR_URL);
    }

    public static String getContactSupportUrl() {
        return ConfigBundle.getInstance().getConfigValue(CONFIG_CONTACT_SUPPORT_URL);
    }

    public static String getConfigAgcUrl() {
        return ConfigBundle.getInstance().getConfigValue(CONFIG_AGC_URL);
    }

    /**
     * Returns the text of the flag, such as "false", not a boolean, and "" when it is unset.
     */
    public static String getConfigNpmStrictSsl() {
        return ConfigBundle.getInstance().getConfigValue(CONFIG_NPM_STRICT_SSL);
    }

    /**
     * The ohpm version, URL and registry are three independent keys.
     */
    public static String getOhpmVersion() {
        return ConfigBundle.getInstance().getConfigValue(CONFIG_OHPM_VERSION);
    }

    public static String getOhpmUrl() {
        return ConfigBundle.getInstance().getConfigValue(CONFIG_OHPM_URL);
    }

    public static String getConfigOhpmRegistry() {
        return ConfigBundle.getInstance().getConfigValue(CONFIG_OHPM_REGISTRY);
    }

    /**
     * Like the npm flag, this is raw text that callers must interpret.
     */
    public static String getConfigOhpmStrictSsl() {
        return ConfigBundle.getInstance().getConfigValue(CONFIG_OHPM_STRICT_SSL);
    }
}
