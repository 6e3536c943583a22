/*
 * Drives the device's hiperf tool through hdc shell commands. executeRecord starts the recorder in
 * a background task and keeps its Future. stopRecord sends an interrupt with killall so hiperf
 * ends and writes its file, and getStopped turns true once that background command returns.
 * executeReport writes a text report next to the recorded file, so it belongs after a finished
 * record.
 */
package com.huawei.profiler.core.services.hiperf;

import com.huawei.profiler.core.device.hdc.HdcHelper;
import com.huawei.profiler.core.device.hdc.HdcWrapper;
import com.huawei.profiler.core.session.SessionManager;
import com.huawei.profiler.core.utils.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * Runs the device's hiperf recorder through hdc: it records the session's process (or the whole
 * device) into a device file until it is stopped.
 */
public class HiPerfCommand extends PerfCommand {
    private final boolean isWholeDevice;
    private volatile Future<?> recording;

    public HiPerfCommand(long sessionId, boolean isWholeDevice, String deviceId, String fileStorePath) {
        super(sessionId, deviceId, fileStorePath);
        this.isWholeDevice = isWholeDevice;
    }

    @Override
    public void executeRecord() {
        // The -p form needs the session to be known to SessionManager with a process set; -a
        // records the whole device.
        String target = isWholeDevice ? "-a"
            : "-p " + SessionManager.getInstance().getSessionInfo(sessionId).getProcessInfo().getProcessId();
        recording = ThreadPoolUtils.runInBackground(() -> shell("hiperf record " + target + " -g -o " + fileStorePath));
    }

    @Override
    public String stopRecord() {
        List<String> output = shell("killall -INT hiperf");
        // Returns the output only when a line mentions fail or not found; otherwise the empty
        // string signals success.
        return output.stream().anyMatch(line -> line.contains("fail") || line.contains("not found"))
                ? String.join(System.lineSeparator(), output) : "";
    }

    /**
     * whether the recorder has finished writing its file
     *
     * @return whether it stopped
     */
    public boolean getStopped() {
        return recording == null || recording.isDone();
    }

    @Override
    public List<String> executeReport() {
        return shell("hiperf report -i " + fileStorePath + " -o " + fileStorePath + ".txt");
    }

    private List<String> shell(String command) {
        List<String> line = new ArrayList<>(List.of(HdcHelper.getHdcStdPath(), "-t", deviceId, "shell", command));
        return HdcWrapper.getInstance().execCmd(line);
    }
}
