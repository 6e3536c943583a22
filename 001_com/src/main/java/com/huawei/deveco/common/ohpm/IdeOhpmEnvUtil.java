/*
 * IDE-side helpers for ohpm. wrapOhpmCommand puts the node home first on the PATH of a
 * GeneralCommandLine through a fresh OhpmEnvManager. The registry and strict_ssl readers delegate
 * to the .ohpmrc lookup in OhpmEnvUtil, and the registry falls back to ConfigManager when nothing
 * is configured.
 */
package com.huawei.deveco.common.ohpm;

import com.huawei.deveco.common.config.ConfigManager;
import com.huawei.deveco.common.npm.NpmEnvUtil;
import com.intellij.execution.configurations.GeneralCommandLine;

import java.util.Map;

public class IdeOhpmEnvUtil {
    private static final String KEY_STRICT_SSL = "strict_ssl";

    public static GeneralCommandLine wrapOhpmCommand(GeneralCommandLine commandLine, String nodeHome) {
        OhpmEnvManager ohpmEnvManager = new OhpmEnvManager(nodeHome);
        // 覆盖环境变量
        Map<String, String> env = ohpmEnvManager.buildEnv(commandLine.getEnvironment());
        // Writing back into the command line's own environment is what applies the new PATH to the
        // process it launches.
        commandLine.getEnvironment().putAll(env);
        return commandLine;
    }

    public static String getIdeDefaultOhpmRegistry(String workDir) {
        String ohpmRegistryFromConfig = getIdeOhpmRegistryFromConfig(workDir);
        if (NpmEnvUtil.isEmptyStr(ohpmRegistryFromConfig)) {
            return getRegistry();
        }
        return ohpmRegistryFromConfig;
    }

    public static String getIdeOhpmRegistryFromConfig(String workDir) {
        return OhpmEnvUtil.getOhpmRegistryFromConfig(workDir);
    }

    public static String getOhpmSslFromConfig(String workDir) {
        String ohpmConfigFromConfigFile = OhpmEnvUtil.getOhpmConfigFromConfigFile(workDir, KEY_STRICT_SSL);
        // Only an exact "true" or "false" after trimming is accepted; values such as "TRUE" or
        // "yes" give "", the same as a missing key.
        if (NpmEnvUtil.isEmptyStr(ohpmConfigFromConfigFile) || !isBooleanValue(ohpmConfigFromConfigFile)) {
            return "";
        }
        return ohpmConfigFromConfigFile.trim();
    }

    private static boolean isBooleanValue(String value) {
        return "true".equals(value.trim()) || "false".equals(value.trim());
    }

    /**
     * 读取 ohpm 的 registry
     *
     * @return return registry
     */
    private static String getRegistry() {
        return ConfigManager.getConfigOhpmRegistry();
    }
}
