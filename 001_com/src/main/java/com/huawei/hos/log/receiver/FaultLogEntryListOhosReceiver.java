/*
 * Collects fault log entry names through the base receiver's filter and tags each kept line with a
 * [HOS-OHOS] prefix.
 */
package com.huawei.hos.log.receiver;

/**
 * FaultLogEntryListOhosReceiver
 *
 */
public class FaultLogEntryListOhosReceiver extends FaultLogEntryListReceiver  {

    /**
     * appendLine
     *
     * @param line line
     */
    @Override
    protected void appendLine(String line) {
        buffer.add("[HOS-OHOS]" + line);
    }
}
