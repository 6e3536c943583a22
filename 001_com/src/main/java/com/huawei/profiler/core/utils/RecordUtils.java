package com.huawei.profiler.core.utils;

import com.huawei.deveco.hdclib.ohos.client.Client;
import com.huawei.profiler.core.device.hdc.HdcHelper;

import java.util.Optional;
import java.util.regex.Pattern;

/**
 * To get the trace file filtered, copy it to local and delete it.
 *
 */
public abstract class RecordUtils {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(RecordUtils.class);

    /**
     * Run the command to pull the recorded file to local and delete the temp file on device.
     *
     * @param fileStorePath the absolute temp file path
     * @param deviceId deviceId
     * @return whether executed successful
     */
    public static boolean getTraceFile(String fileStorePath, String deviceId) {
        Optional<Client> clientOptional = HdcHelper.getInstance().getClient(deviceId);
        if (clientOptional.isEmpty()) {
            LOGGER.error("Failed to get the client by " + deviceId);
            return false;
        }
        String receiveFile = "file recv " + fileStorePath + " " + PathUtil.tempPath();
        Client client = clientOptional.get();
        String result = client.sendSyncCommand(receiveFile, 10000);
        // Failure is detected only by these two substrings in the command output, so any other
        // error text counts as a successful pull.
        if (result.contains("no such file") || result.contains("exception")) {
            LOGGER.error("Failed to pull the record file to local.");
            return false;
        }

        // The device file is removed only after the pull reported no failure, so the returned
        // result also depends on the delete step.
        return deleteFile(client, fileStorePath);
    }

    /**
     * Run the command to delete the temp file on device.
     *
     * @param client the client for the directly executing shell command
     * @param fileStorePath the absolute temp file path
     * @return whether executed successful
     */
    private static boolean deleteFile(Client client, String fileStorePath) {
        // The path is spliced into a shell rm command, so only recognised trace file names get
        // through; anything else stays on the device.
        if (!isLegal(fileStorePath)) {
            return false;
        }
        String deleteFile = "rm " + fileStorePath;
        String deleteResult = client.sendSyncShellCommand(deleteFile, 10000);
        // the command will return nothing if the target file is deleted successful
        if (!deleteResult.isEmpty()) {
            LOGGER.error("Failed to delete the recorded trace file.");
            return false;
        }
        return true;
    }

    /**
     * Check the trace file name matches the regular expression pattern.
     *
     * @param fileStorePath the absolute temp file path
     * @return whether trace file name is legal
     */
    private static boolean isLegal(String fileStorePath) {
        String patternPre = "^".concat("/data/local/tmp/");
        // Pattern.matches needs the whole path to match, so
        // /data/local/tmp/hiprofiler_data12.htrace passes, while a missing number or an extra
        // suffix fails.
        String htracePattern = patternPre.concat("hiprofiler_data").concat("\\d+\\.htrace");
        String perfPattern = patternPre.concat("perf_data").concat("\\d+\\.trace");
        if (!Pattern.matches(htracePattern, fileStorePath) && !Pattern.matches(perfPattern, fileStorePath)) {
            LOGGER.error("Error with the recorded trace file name.");
            return false;
        }
        return true;
    }
}
