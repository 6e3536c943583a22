package com.huawei.deveco.servicescoring.hos.testresult.parse.utils;

/**
 * the Issue
 *
 */
public class Issue {
    /**
     * These fields are not final, but the class has no setters, so the constructor values are the
     * only ones ever held.
     */
    private int category;
    private int errorCode;
    private int errorLevel;
    private String message;
    private String stackInfo;
    /**
     * Stored exactly as passed; no unit or clock is applied here.
     */
    private long time;
    private String ruleType;

    /**
     * Instantiates a new Issue.
     *
     * @param category   the category
     * @param errorCode  the error code
     * @param errorLevel the error level
     * @param message    the message
     * @param stackInfo  the stack info
     * @param time       the time
     * @param ruleType   the rule type
     */
    public Issue(int category, int errorCode, int errorLevel, String message, String stackInfo, long time,
                 String ruleType) {
        this.category = category;
        this.errorCode = errorCode;
        this.errorLevel = errorLevel;
        this.message = message;
        this.stackInfo = stackInfo;
        this.time = time;
        this.ruleType = ruleType;
    }

    /**
     * Gets the int category
     *
     * @return the int
     */
    public int getCategory() {
        return category;
    }

    /**
     * Gets the String ruleType
     *
     * @return the String
     */
    public String getRuleType() {
        return ruleType;
    }

    /**
     * Is error code int.
     *
     * @return the int
     */
    public int isErrorCode() {
        // Despite the is-prefix, this returns the numeric error code, not a boolean.
        return errorCode;
    }

    /**
     * Gets error level.
     *
     * @return the error level
     */
    public int getErrorLevel() {
        return errorLevel;
    }

    /**
     * Gets message.
     *
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    /**
     * Gets stack info.
     *
     * @return the stack info
     */
    public String getStackInfo() {
        return stackInfo;
    }

    /**
     * Gets time.
     *
     * @return the time
     */
    public long getTime() {
        return time;
    }
}
