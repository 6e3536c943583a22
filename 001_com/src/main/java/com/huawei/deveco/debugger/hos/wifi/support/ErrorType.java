/*
 * Maps a five-character code taken from hdc output to an error kind with readable text, which
 * HdcService uses to rewrite connect output.
 */
package com.huawei.deveco.debugger.hos.wifi.support;

public enum ErrorType {
    PERMISSION_DENIED("Permission denied"),
    TIME_OUT("Timeout"),
    BEEN_REFUSED("The request has been refused by the target device"),
    UNKNOWN_DEVICE("Unknown device"),
    UNKNOWN("Unknown");
    private String errorInfo;

    public String getErrorInfo() {
        return errorInfo;
    }

    ErrorType(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    /**
     * Any code not listed gives UNKNOWN, and HdcService then keeps the line unchanged.
     */
    public static ErrorType getErrorType(String errorCode) {
        switch (errorCode) {
            case "10013":
                return PERMISSION_DENIED;
            case "10060":
                return TIME_OUT;
            case "10061":
                return BEEN_REFUSED;
            case "11001":
                return UNKNOWN_DEVICE;
            default:
                return UNKNOWN;
        }
    }
}
