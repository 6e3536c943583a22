/*
 * Reads fault logs from a device. refreshList parses each listed line into an entry.
 * refreshEntryContent fetches one entry's text and returns an empty string when there is nothing
 * usable.
 */
package com.huawei.ohos.log.faultlog.core.services;

import com.huawei.ohos.log.core.device.IHarmonyDevice;
import com.huawei.ohos.log.faultlog.core.entities.FaultLogEntry;
import com.huawei.ohos.log.faultlog.core.parser.FaultLogEntryParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class FaultLoggerServiceImpl implements IFaultLoggerService {
    public static final String NO_ENTRY_MESSAGE = "No fault log exist.";

    public static final String FAULT_LOG_LIST_BEGIN = "Fault log list:";

    public static final String SPLIT_TOKEN = "******";

    private static final String ERROR_EXECUTE_COMMAND = "Can't find service: faultdetect";

    private static final String INVALID_PARAMETERS = "invalid parameters.";

    private List<String> arr = new ArrayList<>();

    private String errorMessage = null;

    @Override
    public List<FaultLogEntry> refreshList(IHarmonyDevice device) {
        List<FaultLogEntry> entries = new ArrayList<>();
        // An offline device or an empty listing yields an empty list rather than null.
        if (device.getStatus().equals(IHarmonyDevice.Status.OFFLINE)) {
            return entries;
        }
        List<String> lines = device.getFaultLogEntryList();
        if (lines.size() == 0) {
            return new ArrayList<>();
        }
        for (String line : lines) {
            // One entry per line, in the order the device listed them.
            FaultLogEntry entry = FaultLogEntryParser.parseEntryName(line);
            entries.add(entry);
        }
        return entries;
    }

    @Override
    public String refreshEntryContent(IHarmonyDevice device, FaultLogEntry faultLogEntry) {
        String content = device.getFaultLogEntryContent(faultLogEntry);
        if (content == null) {
            return "";
        }
        String lineSeparate;
        // OHOS devices send newline-separated text, and other categories are split on the host's
        // line separator.
        if (device.getCategory() == IHarmonyDevice.Category.OHOS) {
            lineSeparate = String.valueOf('\n');
        } else {
            lineSeparate = System.lineSeparator();
        }
        // split drops trailing empty strings, so trailing separators vanish when the lines are
        // rejoined: "a\nb\n\n" becomes "a\nb", and text made only of separators gives no lines.
        String[] lines = content.split(lineSeparate);
        if (lines.length == 0) {
            return "";
        }
        // A first line reading exactly "invalid parameters." counts as no content.
        if (INVALID_PARAMETERS.equals(Arrays.stream(lines).findFirst().get())) {
            return "";
        }
        this.arr = Arrays.stream(lines).collect(Collectors.toList());
        return String.join(lineSeparate, this.arr);
    }

    protected boolean isNoEntry(String line) {
        return line.equals("No fault log exist.");
    }

    protected final boolean isExecuteCommandFail(String line) {
        if (ERROR_EXECUTE_COMMAND.equals(line)) {
            // Records the failure text in errorMessage as a side effect of the check.
            this.errorMessage = ERROR_EXECUTE_COMMAND;
            return true;
        }
        return false;
    }
}
