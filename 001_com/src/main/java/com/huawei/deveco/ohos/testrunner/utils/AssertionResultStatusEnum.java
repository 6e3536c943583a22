package com.huawei.deveco.ohos.testrunner.utils;

/**
 * describe TestItem status enum
 *
 */
public enum AssertionResultStatusEnum {
    /**
     * passed test item status
     */
    PASSED("passed"),

    /**
     * pending test item status
     */
    PENDING("pending"),

    /**
     * failed test item status
     */
    FAILED("failed");

    /**
     * Lower-case form of the status; the constant names stay upper-case, so compare through
     * getStatus, not name().
     */
    private final String status;

    AssertionResultStatusEnum(String status) {
        this.status = status;
    }

    public String getStatus() {
        return this.status;
    }
}
