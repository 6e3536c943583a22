package com.huawei.hos.log.receiver;

/**
 * FaultLogEntryListHosReceiver
 *
 */
public class FaultLogEntryListHosReceiver extends FaultLogEntryListReceiver  {

    /**
     * append Line
     *
     * @param line line
     */
    @Override
    protected void appendLine(String line) {
        // Only lines that already passed the parent's name filter reach here and get the "[HOS]"
        // prefix.
        buffer.add("[HOS]" + line);
    }
}
