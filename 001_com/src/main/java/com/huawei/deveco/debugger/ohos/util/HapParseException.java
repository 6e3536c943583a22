package com.huawei.deveco.debugger.ohos.util;

/**
 * Hap file parse exception
 *
 */
public class HapParseException extends Exception {
    /**
     * Mirrors the message passed to the string constructors. It stays null for the cause-only
     * constructor, although getMessage() then returns cause.toString(). The setters change only
     * these fields, never getMessage().
     */
    private String exceptionMsg;
    /**
     * Set only by the file-name constructor or the setter, otherwise null.
     */
    private String fileName;

    /**
     * Constructor
     *
     * @param message exception message
     */
    public HapParseException(final String message) {
        super(message);
        this.exceptionMsg = message;
    }

    /**
     * Constructor
     *
     * @param fileName file name
     * @param message exception message
     */
    public HapParseException(final String fileName, final String message) {
        super(message);
        this.exceptionMsg = message;
        this.fileName = fileName;
    }

    /**
     * Constructor
     *
     * @param message exception message
     * @param cause exception cause
     */
    public HapParseException(final String message, final Throwable cause) {
        super(message, cause);
        this.exceptionMsg = message;
    }

    /**
     * Constructor
     *
     * @param cause exception cause
     */
    public HapParseException(final Throwable cause) {
        super(cause);
    }

    /**
     * Return exception message
     *
     * @return exception message
     */
    public String getExceptionMsg() {
        return exceptionMsg;
    }

    /**
     * Set exception message
     *
     * @param exceptionMsg exception message
     */
    public void setExceptionMsg(final String exceptionMsg) {
        this.exceptionMsg = exceptionMsg;
    }

    /**
     * Return file name
     *
     * @return file name
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Set file name
     *
     * @param fileName file name
     */
    public void setFileName(final String fileName) {
        this.fileName = fileName;
    }
}
