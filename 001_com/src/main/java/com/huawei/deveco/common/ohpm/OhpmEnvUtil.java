/*
 * Resolves ohpm settings and prepares ohpm processes. Lookups read key=value pairs through
 * NpmEnvUtil.readConfig, first from the project's .ohpmrc and then from .ohpm/.ohpmrc under the
 * user's home directory. The registry lookup falls back to a bundled default. wrapOhpmCommand
 * prepends the node home to PATH through a new OhpmEnvManager and writes the result back into the
 * builder.
 */
package com.huawei.deveco.common.ohpm;

import com.huawei.deveco.common.npm.NpmEnvUtil;
import com.huawei.deveco.common.resources.UtilsBundle;

import java.nio.file.Paths;
import java.util.Map;
import java.util.Optional;

public class OhpmEnvUtil {
    private static final String CONFIG_FILE_NAME = ".ohpmrc";
    /**
     * Resolved once, when the class loads, from the user.home property as it is at that moment.
     */
    private static final String DEFAULT_CONFIG_PATH = Paths.get(System.getProperty("user.home"), ".ohpm", ".ohpmrc").toString();
    private static final String KEY_REGISTRY = "registry";

    public static ProcessBuilder wrapOhpmCommand(ProcessBuilder pb, String nodeHome) {
        OhpmEnvManager ohpmEnvManager = new OhpmEnvManager(nodeHome);

        // 覆盖环境变量
        Map<String, String> env = ohpmEnvManager.buildEnv(pb.environment());
        pb.environment().putAll(env);

        return pb;
    }

    /**
     * 读取 ohpm 的默认 registry
     *
     * @param workDir workDir
     * @return return
     */
    public static String getDefaultOhpmRegistry(String workDir) {
        String ohpmRegistryFromConfig = getOhpmRegistryFromConfig(workDir);
        if (NpmEnvUtil.isEmptyStr(ohpmRegistryFromConfig)) {
            // 读取 ohpm 的默认 registry
            return getRegistry();
        }
        return ohpmRegistryFromConfig;
    }

    /**
     * 获取.ohpmrc中的registry
     *
     * @param workDir workDir
     * @return registry
     */
    public static String getOhpmRegistryFromConfig(String workDir) {
        return getOhpmConfigFromConfigFile(workDir, KEY_REGISTRY);
    }

    /**
     * 读取 .ohpmrc 中的配置，优先工程目录，其次用户目录
     *
     * @param workDir workDir
     * @param configKey configKey
     * @return return
     */
    public static String getOhpmConfigFromConfigFile(String workDir, String configKey) {
        String majorConfig = "";
        if (!NpmEnvUtil.isEmptyStr(workDir)) {
            majorConfig = Paths.get(workDir, CONFIG_FILE_NAME).toString();
        }
        // A project file that lacks the key, or has it blank, does not stop the search; the
        // user-level file is tried next, so a registry set only in ~/.ohpm/.ohpmrc is still found.
        if (NpmEnvUtil.isValidFile(majorConfig)) {
            // 读取配置文件中 configKey 的值
            Optional<String> registry = NpmEnvUtil.readConfig(majorConfig, configKey);
            if (registry.isPresent()) {
                return registry.get();
            }
        }
        String minorConfig = DEFAULT_CONFIG_PATH;
        if (NpmEnvUtil.isValidFile(minorConfig)) {
            Optional<String> registry = NpmEnvUtil.readConfig(minorConfig, configKey);
            if (registry.isPresent()) {
                return registry.get();
            }
        }
        // An empty string, not null, signals that neither file holds a non-blank value for the
        // key.
        return "";
    }

    /**
     * 读取 ohpm 的默认 registry
     *
     * @return return registry
     */
    private static String getRegistry() {
        return UtilsBundle.getInstance().getConfigValue("default.ohpm.registry");
    }
}
