package com.huawei.deveco.common.npm;

import com.huawei.deveco.common.config.ConfigManager;
import com.intellij.execution.configurations.GeneralCommandLine;

import java.io.IOException;
import java.util.Map;

/**
 * IDE npm env util.
 */
public class IdeNpmEnvUtil {
    private static final String KEY_STRICT_SSL = "strict-ssl";

    private static final String NPM_REGISTRY_KEY = "npm_config_registry";

    private static final String NPM_OHOS_REGISTRY_KEY = "npm_config_@ohos:registry";

    private static final String NPM_CONFIG_STRICT_SSL = "npm_config_strict_ssl";


    /**
     * wrap the npm command, add necessary env variables.
     *
     * @param commandLine basic {@link GeneralCommandLine}.
     * @return {@link GeneralCommandLine}
     * @throws IOException if can not get registry and other.
     * @throws InterruptedException if can not get registry and other.
     */
    public static GeneralCommandLine wrapNpmCommand(GeneralCommandLine commandLine)
            throws IOException, InterruptedException {
        // The canonical path resolves links and dot segments so the npm config search starts from
        // the real directory. It throws IOException if the path cannot be resolved.
        String workDir = commandLine.getWorkDirectory().getCanonicalPath();
        NpmEnvManager npmEnvManager = new NpmEnvManager();
        // The first entry of the command is the npm executable. It is used both for the config
        // lookups and for placing its directory on PATH.
        String npmBinPath = commandLine.getCommandLineList(null).get(0);
        Map<String, String> env = npmEnvManager.buildEnv(commandLine.getEnvironment(), npmBinPath);
        // if no custom npm registry find in commands or exec, add default custom registry
        if (NpmEnvUtil.isEmptyStr(env.get(NPM_REGISTRY_KEY))) {
            // This is filled in only when empty, so a registry already in the user environment
            // wins over the npm config and the IDE default.
            env.put(NPM_REGISTRY_KEY, getIdeDefaultNpmRegistry(workDir, npmBinPath, env));
        }
        if (NpmEnvUtil.isEmptyStr(env.get(NPM_OHOS_REGISTRY_KEY))) {
            env.put(NPM_OHOS_REGISTRY_KEY, getIdeDefaultNpmOhosRegistry(workDir, npmBinPath, env));
        }
        // These lookups run with the env map as it stands at this point, including the registry
        // entries just added.
        addStrictSslIfNeed(workDir, npmBinPath, env);

        // The merged map is written back over the command's environment. PATH is replaced by the
        // value with npm's directory prepended.
        commandLine.getEnvironment().putAll(env);
        return commandLine;
    }

    private static void addStrictSslIfNeed(String workDir, String npmBinPath, Map<String, String> env)
            throws IOException, InterruptedException {
        String strictSsl = getIdeNpmSslFromConfig(workDir, npmBinPath, env);
        // A strict-ssl value from the npm config wins. The JVM property applies only when the
        // config has none. The config result must not be null.
        if (strictSsl.length() > 0) {
            return;
        }
        String sslProperty = System.getProperty(NPM_CONFIG_STRICT_SSL);
        if (sslProperty != null && sslProperty.length() > 0) {
            // The key becomes "npm_config_strict-ssl", with a hyphen, while the property read
            // above uses an underscore.
            env.put("npm_config_" + KEY_STRICT_SSL, sslProperty);
        }
    }

    public static String getIdeDefaultNpmOhosRegistry(String workDir, String npmBinPath,
        Map<String, String> env) throws IOException, InterruptedException {
        String ohosRegistryFromConfig = getIdeNpmOhosRegistryFromConfig(workDir, npmBinPath, env);
        if (NpmEnvUtil.isEmptyStr(ohosRegistryFromConfig)) {
            return getOhosRegistry();
        }
        return ohosRegistryFromConfig;
    }

    /**
     * get npm ohos registry from config file and commands.
     *
     * @param workDir  dir for config searching.
     * @param npmBinPath main path for npm command，NPM execution path in common use. If it is empty, use the system default（npm）
     * @param env      environment of executing commands.
     * @return ohos registry value.
     * @throws IOException          exception.
     * @throws InterruptedException exception.
     */
    public static String getIdeNpmOhosRegistryFromConfig(
        String workDir, String npmBinPath, Map<String, String> env) throws IOException, InterruptedException {
        return NpmEnvUtil.getNpmOhosRegistryFromConfig(workDir, npmBinPath, env);
    }

    public static String getIdeNpmSslFromConfig(String workDir, String npmBinPath,
                                                 Map<String,String> env) throws IOException, InterruptedException {
        return NpmEnvUtil.getNpmConfigFromConfigFile(workDir, npmBinPath, env, KEY_STRICT_SSL);
    }

    /**
     * The npm config value wins. When it is empty, the registry falls back to the value from the
     * IDE configuration.
     */
    public static String getIdeDefaultNpmRegistry(String workDir, String npmBinPath,
        Map<String, String> env) throws IOException, InterruptedException {
        String npmRegistryFromConfig = getIdeNpmRegistryFromConfig(workDir, npmBinPath, env);
        if (NpmEnvUtil.isEmptyStr(npmRegistryFromConfig)) {
            return getRegistry();
        }
        return npmRegistryFromConfig;
    }

    /**
     * get npm registry from config file and commands.
     *
     * @param workDir  dir for config searching.
     * @param npmBinPath main path for npm command，NPM execution path in common use. If it is empty, use the system default（npm）
     * @param env      environment of executing commands.
     * @return registry value.
     * @throws IOException          exception.
     * @throws InterruptedException exception.
     */
    public static String getIdeNpmRegistryFromConfig(String workDir, String npmBinPath, Map<String, String> env)
        throws IOException, InterruptedException {
        return NpmEnvUtil.getNpmRegistryFromConfig(workDir, npmBinPath, env);
    }

    private static String getRegistry() {
        return ConfigManager.getConfigNpmRegistry();
    }

    private static String getOhosRegistry() {
        return ConfigManager.getConfigOhosNpmRegistry();
    }
}
