/*
 * Enumerates the kinds of fault log, each paired with a fixed lowercase key that getFaultLogType
 * returns.
 */
package com.huawei.ohos.log.faultlog.core.utils;

/**
 * faultLog类型
 *
 */
public enum FaultLogType {
    /**
     * CPP CRASH
     */
    CPPCRASH("cppcrash"),

    /**
     * APPFREEZE
     */
    APPFREEZE("appfreeze"),

    /**
     * JsError
     */
    JSCRASH("jscrash"),

    /**
     * JAVACRASH
     */
    JAVACRASH("javacrash"),

    /**
     * ASAN
     */
    ASAN("asan");

    /**
     * Set once by the constructor; the keys are lowercase while the constant names are upper case.
     */
    private final String faultLogType;

    FaultLogType(String faultLogType) {
        this.faultLogType = faultLogType;
    }

    /**
     * 获取faultLogType
     *
     * @return faultLogType
     */
    public String getFaultLogType() {
        return faultLogType;
    }
}
