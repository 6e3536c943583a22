package com.huawei.hos.log.receiver;

import com.huawei.ohos.log.core.utils.LogPrinter;

import java.util.ArrayList;
import java.util.List;

/**
 * FaultLogEntryListReceiver
 *
 */
public class FaultLogEntryListReceiver extends AbstractReceiver {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(FaultLogEntryListReceiver.class);

    private static final String NO_ENTRY_MESSAGE = "No fault log exist.";

    private static final String FAULT_LOG_LIST_BEGIN = "Fault log list:";

    private static final String SPLIT_TOKEN = "******";

    private static final String ERROR_EXECUTE_COMMAND = "Can't find service: faultdetect";

    protected List<String> buffer;

    /**
     * Fault Log EntryList Receiver
     */
    public FaultLogEntryListReceiver() {
        buffer = new ArrayList<>();
    }

    /**
     * Process New Lines
     *
     * @param lines lines
     */
    @Override
    public void processNewLines(String[] lines) {
        if (lines.length == 0
            || isNoEntry(lines[0])
            || isExecuteCommandFail(lines[0])
            && !isFaultLogEntryListBegin(lines[0])) {
            LOGGER.warn("Fault log entry list lines is null");
            return;
        }

        // keeps only lines that look like fault log entry names
        final String regex = "\\w+\\-.+\\d+\\-\\d+";
        // matches() needs the whole line to fit the pattern. For example, "crash-app-12-345" is
        // kept, while header and message lines are dropped.
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].matches(regex)) {
                // Subclasses override appendLine to tag entries, so the filter always runs before
                // any prefix is added.
                appendLine(lines[i]);
            }
        }
    }

    /**
     * get Buffer
     *
     * @return List
     */
    public List<String> getBuffer() {
        // Returns the live list rather than a copy, so entries from later batches appear through
        // an earlier reference.
        return buffer;
    }

    /**
     * append Line
     *
     * @param line String
     */
    protected void appendLine(String line) {
        buffer.add(line);
    }

    /**
     * is ExecuteCommand Fail
     *
     * @param line String
     * @return boolean
     */
    protected final boolean isExecuteCommandFail(String line) {
        return ERROR_EXECUTE_COMMAND.equals(line);
    }

    /**
     * is No Entry
     *
     * @param line String
     * @return boolean
     */
    protected boolean isNoEntry(String line) {
        return NO_ENTRY_MESSAGE.equals(line);
    }

    /**
     * is FaultLog EntryList Begin
     *
     * @param line line
     * @return boolean
     */
    protected boolean isFaultLogEntryListBegin(String line) {
        return FAULT_LOG_LIST_BEGIN.equals(line);
    }
}
