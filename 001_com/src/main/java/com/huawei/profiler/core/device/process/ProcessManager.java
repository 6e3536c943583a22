package com.huawei.profiler.core.device.process;

import com.huawei.profiler.core.device.entity.DeviceIPPortInfo;
import com.huawei.profiler.core.device.hdc.HdcHelper;
import com.huawei.profiler.core.device.hdc.HdcWrapper;
import com.huawei.profiler.core.device.process.entity.ProcessInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The processes running on a device, read from its /proc through hdc.
 */
public final class ProcessManager {
    private static final ProcessManager INSTANCE = new ProcessManager();
    private static final String LIST_PROCESSES = "for p in /proc/[0-9]*; do echo \"${p##*/} $(cat $p/cmdline)\"; done";

    private ProcessManager() {
    }

    public static ProcessManager getInstance() {
        return INSTANCE;
    }

    /**
     * the device's processes, by pid, each with its command line's first word as name
     *
     * @param device device
     * @return processes that have a name
     */
    public List<ProcessInfo> getProcessList(DeviceIPPortInfo device) {
        List<String> command = List.of(HdcHelper.getHdcStdPath(), "-t", device.getDeviceID(), "shell", LIST_PROCESSES);
        List<ProcessInfo> processes = new ArrayList<>();
        for (String line : HdcWrapper.getInstance().execCmd(command)) {
            String[] fields = line.trim().split("\\s+", 2);
            if (fields.length == 2 && fields[0].matches("\\d+") && !fields[1].isBlank()) {
                ProcessInfo process = new ProcessInfo();
                process.setProcessId(fields[0]);
                process.setProcessName(fields[1].split("[\\s\\x00]")[0]);
                processes.add(process);
            }
        }
        return processes;
    }
}
