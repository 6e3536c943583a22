package com.huawei.ohos.log.hilog.core.entities;

/**
 * One HiLog line: its header and the message after the tag.
 */
public final class HiLogMessage {
    private final HiLogHeader header;

    private final String message;

    public HiLogMessage(HiLogHeader header, String message) {
        this.header = header;
        this.message = message;
    }

    public HiLogHeader getHeader() {
        return header;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The line as the console prints it, "header: message" (the form the parser splits at the tag).
     *
     * @return the line
     */
    @Override
    public String toString() {
        return header + ": " + message;
    }
}
