package com.huawei.deveco.common.npm;

import com.huawei.deveco.sdkmanager.core.util.OsTypeUtil;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * to manage npm's env.
 */
public class NpmEnvManager {
    /**
     * The map accumulates across calls, so use one manager per command to keep environments apart.
     */
    private final Map<String, String> env;

    /**
     * manage npm's env.
     */
    public NpmEnvManager() {
        this.env = new HashMap<>();
    }

    /**
     * wrap the env.
     *
     * @param userEnv    user custom environment.
     * @param npmBinPath main path for npm, NPM execution path in common use. If it is empty, use the system default(npm).
     * @return map , key -> env name, value -> env value.
     */
    public Map<String, String> buildEnv(Map<String, String> userEnv, String npmBinPath) {
        addCommonNpmCmdEnv();
        // The user environment is applied after the common entries, so a user value overrides
        // NO_UPDATE_NOTIFIER.
        env.putAll(userEnv);
        // With no PATH supplied, npm's directory is prepended to the system PATH. Otherwise it is
        // prepended to the supplied one. For example, "/opt/node/bin/npm" with PATH "/usr/bin"
        // gives "/opt/node/bin:/usr/bin".
        if (NpmEnvUtil.isEmptyStr(env.get(OsTypeUtil.getEnvPathVariable()))) {
            // cmd command
            addNpmBinPathToEnvIfNeed(npmBinPath);
        } else {
            // cmd exec
            Path npmParent = Paths.get(npmBinPath).getParent();
            // A bare file name has no parent, and PATH is then left unchanged.
            if (npmParent != null) {
                env.put(OsTypeUtil.getEnvPathVariable(), npmParent.normalize()
                    + OsTypeUtil.getEnvPathSeparator() + env.get(OsTypeUtil.getEnvPathVariable()));
            }
        }
        return env;
    }

    private void addCommonNpmCmdEnv() {
        env.put("NO_UPDATE_NOTIFIER", "true");
    }

    private void addNpmBinPathToEnvIfNeed(String npmBinPath) {
        // The plain executable name is left to the normal PATH lookup, so nothing is prepended.
        if (!NpmEnvUtil.getNpmExecName().equals(npmBinPath)) {
            Path npmParent = Paths.get(npmBinPath).getParent();
            if (npmParent != null) {
                String pathKey = OsTypeUtil.getEnvPathVariable();
                String envSeparator = OsTypeUtil.getEnvPathSeparator();
                String pathValue = NpmEnvUtil.getSystemEnv(pathKey, envSeparator);
                env.put(pathKey, npmParent.normalize() + envSeparator + pathValue);
            }
        }
    }
}
