package com.huawei.profiler.core.utils;

import com.huawei.profiler.core.device.entity.DeviceIPPortInfo;
import com.intellij.openapi.application.PathManager;

import java.io.File;
import java.nio.file.Paths;

/**
 * Local folders of the profiler: the files pulled from a device, and the databases that a loaded
 * system trace or perf file is parsed into, all under the host's system folder.
 */
public final class PathUtil {
    private static final String PROFILER_DIR = "profiler";

    private PathUtil() {
    }

    /**
     * Folder that recorded files are pulled into, with a trailing separator.
     *
     * @return temp folder path
     */
    public static String tempPath() {
        return dir("temp") + File.separator;
    }

    /**
     * Folder of the databases of loaded system traces.
     *
     * @return trace database folder
     */
    public static String getTraceDbDir() {
        return dir("trace");
    }

    /**
     * Path of a trace database in the trace database folder.
     *
     * @param dbName database file name
     * @return database path
     */
    public static String getTraceDbPath(String dbName) {
        return Paths.get(getTraceDbDir(), dbName).toString();
    }

    /**
     * Folder of the databases of loaded perf files.
     *
     * @return perf database folder
     */
    public static String getPerfDbDir() {
        return dir("perf");
    }

    /**
     * Name of the keep-alive job of a session on a device.
     *
     * @param deviceIPPortInfo device
     * @param sessionId session id
     * @return job name
     */
    public static String getKeepSessionName(DeviceIPPortInfo deviceIPPortInfo, int sessionId) {
        return "KEEP" + deviceIPPortInfo.getDeviceName() + sessionId;
    }

    private static String dir(String name) {
        File folder = Paths.get(PathManager.getSystemPath(), PROFILER_DIR, name).toFile();
        if (!folder.exists() && !folder.mkdirs()) {
            LogPrinter.createLogger(PathUtil.class).warn("create folder {} failed", folder);
        }
        return folder.getPath();
    }
}
