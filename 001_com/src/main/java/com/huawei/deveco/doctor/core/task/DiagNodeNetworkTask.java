package com.huawei.deveco.doctor.core.task;

import com.huawei.deveco.doctor.core.constant.DiagTypes;
import com.huawei.deveco.doctor.core.domain.DiagResult;
import com.huawei.deveco.doctor.core.domain.DiagTask;
import com.huawei.deveco.doctor.core.domain.DiagType;

import java.io.IOException;
import java.util.Map;

/**
 * Reports its type as NODE_NETWORK; the factory registers it under both the network and the dev
 * categories.
 */
public class DiagNodeNetworkTask implements DiagTask {

    @Override
    public DiagType getType() {
        return DiagTypes.NODE_NETWORK;
    }

    @Override
    public DiagResult diagnose() {
        return null;
    }

    /**
     * Starts the command with the given environment added, its error output merged into its output.
     *
     * @return the process, or null when it cannot be started
     */
    protected Process createProcess(Map<String, String> env, String... commands) {
        ProcessBuilder builder = new ProcessBuilder(commands).redirectErrorStream(true);
        builder.environment().putAll(env);
        try {
            return builder.start();
        } catch (IOException e) {
            return null;
        }
    }

}
