/*
 * Builds a process environment whose PATH starts with a given node home directory. PATH is taken
 * from the caller's map when it is set there, and from the system environment otherwise. The map
 * is instance state, so keys from an earlier call that the next userEnv lacks stay in it; the
 * wrappers avoid this by creating one instance per command.
 */
package com.huawei.deveco.common.ohpm;

import com.huawei.deveco.sdkmanager.core.util.OsTypeUtil;
import com.huawei.deveco.common.npm.NpmEnvUtil;

import java.util.HashMap;
import java.util.Map;

public class OhpmEnvManager {
    private final Map<String, String> env = new HashMap<>();
    private final String nodeHome;

    /**
     * OhpmEnvManager
     *
     * @param nodeHome nodeHome
     */
    public OhpmEnvManager(String nodeHome) {
        this.nodeHome = nodeHome;
    }

    /**
     * buildEnv
     *
     * @param userEnv userEnv
     * @return env
     */
    public Map<String, String> buildEnv(Map<String, String> userEnv) {
        env.putAll(userEnv);

        // 1、设置 env 中的 path
        if (NpmEnvUtil.isEmptyStr(env.get(OsTypeUtil.getEnvPathVariable()))) {
            addNpmBinPathToEnvIfNeed();
        } else {
            // For example, nodeHome "/opt/node" and PATH "/usr/bin" give "/opt/node:/usr/bin" when
            // the separator is ":".
            env.put(OsTypeUtil.getEnvPathVariable(), nodeHome + OsTypeUtil.getEnvPathSeparator()
                    + env.get(OsTypeUtil.getEnvPathVariable()));
        }
        return env;
    }

    private void addNpmBinPathToEnvIfNeed() {
        String pathKey = OsTypeUtil.getEnvPathVariable();
        String envSeparator = OsTypeUtil.getEnvPathSeparator();
        String pathValue = NpmEnvUtil.getSystemEnv(pathKey, envSeparator);
        env.put(pathKey, nodeHome + envSeparator + pathValue);
    }
}
