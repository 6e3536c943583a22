/*
 * Names three data states, each paired with a fixed lowercase string.
 */
package com.huawei.deveco.doctor.ohos.ide.trace;

public enum DataStatus {
    /**
     * 完整
     */
    COMPLETE("complete"),
    /**
     * 异常
     */
    ABNORMAL("abnormal"),
    /**
     * 中断
     */
    INTERRUPTED("interrupted");

    private final String value;

    DataStatus(String value) {
        this.value = value;
    }

    /**
     * Returns that lowercase string, which differs from name(), the uppercase constant name.
     */
    public String getValue() {
        return value;
    }
}
