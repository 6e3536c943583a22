package com.huawei.ohos.log.core.device;

import com.huawei.ohos.log.core.utils.NumberUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * The entity class of HDC process information
 */
public final class DeviceProcess implements Comparable<com.huawei.ohos.log.core.device.DeviceProcess> {
    /**
     * Regular expressions matched by process information returned by HDC
     */
    private static final Pattern PATTERN_PROCESS = Pattern.compile(
            "^(\\w+)\\s+(\\d+)\\s+(\\d+)\\s+(\\d+)\\s+\\S+\\s+\\S+\\s+\\S+\\s+([^\r\n\f]*)$");

    /**
     * Exclude process name sets（only use for compare）
     */
    private static final Set<String> EXCLUDE_PROCESS_SET = new HashSet<String>() {
        {
            // Excluded names must match exactly. Any name beginning with "sh " is dropped by a
            // separate prefix check in parseProcessText.
            add("ps -ef");
            add("sh");
            add("sh -");
        }
    };

    /**
     * Exclude prefixing process names（only use for compare）
     */
    private static final String SH_PROCESS_START = "sh ";

    /**
     * Process name
     */
    private final String name;

    /**
     * PID
     */
    private Integer pid;

    /**
     * Old PID
     */
    private Integer exPid = -1;

    /**
     * Process status
     */
    private boolean isDead;

    /**
     * Constructor function
     *
     * @param name Process name
     * @param pid  Process PID
     */
    public DeviceProcess(String name, Integer pid) {
        this.name = name;
        this.pid = pid;
        this.isDead = false;
    }

    /**
     * Gets the process name
     *
     * @return Process name
     */
    public String getName() {
        return name;
    }

    /**
     * Obtains the PID of the process
     *
     * @return PID
     */
    public int getPid() {
        // Unboxes pid, so a null pid throws NullPointerException here, as do getExPid and
        // compareTo.
        return pid;
    }

    /**
     * Gets the old PID of the process
     *
     * @return Old PID
     */
    public int getExPid() {
        // Stays -1 until setExPid is called.
        return exPid;
    }

    /**
     * Gets the process status
     *
     * @return Status
     */
    public boolean getIsDead() {
        return isDead;
    }

    /**
     * Setting the Process Status
     *
     * @param isDead True if the process is dead
     */
    public void setIsDead(boolean isDead) {
        if (this.isDead != isDead) {
            this.isDead = isDead;
        }
    }

    /**
     * Setting the Process PID
     *
     * @param pid PID
     */
    public void setPid(Integer pid) {
        this.pid = pid;
    }

    /**
     * Setting the Process Old PID
     *
     * @param exPid Old PID
     */
    public void setExPid(Integer exPid) {
        this.exPid = exPid;
    }

    /**
     * Obtains public chart of processes
     *
     * @return Process Display
     */
    @Override
    public String toString() {
        // For example, pid 1234 and name "app" give "[1234] app", with " (Dead)" appended once the
        // process is marked dead.
        String str = String.format(Locale.ROOT, "[%d] %s", pid, name);
        if (isDead) {
            str += " (Dead)";
        }
        return str;
    }

    /**
     * Comparator of the process
     *
     * @param process Object to be compared
     * @return 0 if they equal
     */
    @Override
    public int compareTo(@NotNull com.huawei.ohos.log.core.device.DeviceProcess process) {
        // Sorts by pid, then by name for equal pids; both fields must be non-null.
        int res = pid.compareTo(process.pid);
        if (res == 0) {
            return name.compareTo(process.name);
        }
        return res;
    }

    /**
     * Converting the text list (the format after HDC collection is adb) to the process list
     *
     * @param textList Text list
     * @return Process list
     */
    public static List<DeviceProcess> parseProcessText(List<String> textList) {
        List<DeviceProcess> list = new ArrayList<>(8);
        for (String text : textList) {
            Optional<DeviceProcess> process = parseProcess(text);
            if (process.isEmpty()) {
                continue;
            }

            DeviceProcess dp = process.get();
            String dpName = dp.getName();
            // Drops shell helper entries so that only real processes reach the list; lines that do
            // not parse are skipped before this check.
            if (dpName.startsWith(SH_PROCESS_START)
                    || EXCLUDE_PROCESS_SET.contains(dp.getName())) {
                continue;
            }

            list.add(dp);
        }

        return list;
    }

    /**
     * Parse single process text
     *
     * @param text Process text
     * @return Parsed process, or empty if the text does not match
     */
    private static Optional<DeviceProcess> parseProcess(String text) {
        // The pattern is anchored to the whole text, so each entry must be a single line: a user,
        // three numeric columns (the second is the pid), three non-space columns, then the rest as
        // the name. For example, "root 1 0 0 12:00 ? 00:00:01 init" gives pid 1 and name "init".
        Matcher matcher = PATTERN_PROCESS.matcher(text);
        if (!matcher.find()) {
            return Optional.empty();
        }

        Integer deviceProcessPid = NumberUtil.tryParseInt(matcher.group(2));
        // The name keeps any inner spaces and may be empty.
        String deviceProcessName = matcher.group(5);
        return Optional.of(new com.huawei.ohos.log.core.device.DeviceProcess(deviceProcessName, deviceProcessPid));
    }
}
