/*
 * Picks a script engine from a device type string; the three names sent to JERRY_SCRIPT are
 * exactly the SIMULATORS names, so isSimulator is true only for them.
 */
package com.huawei.deveco.ace.debug.config;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public enum DebugEngine {
    JERRY_SCRIPT,
    QJS_PANDA;

    /**
     * For example "fitnessWatch" gives JERRY_SCRIPT; any other string gives QJS_PANDA.
     */
    public static DebugEngine getDebugEngine(@NotNull String deviceType) {
        switch (deviceType) {
            case "liteWearable":
            case "fitnessWatch":
            case "smartVision":
                return JERRY_SCRIPT;
        }
        return QJS_PANDA;
    }

    private static final String[] SIMULATORS = {"liteWearable", "fitnessWatch", "smartVision"};

    public static boolean isSimulator(@NotNull String deviceType) {
        return Arrays.asList(SIMULATORS).contains(deviceType);
    }
}
