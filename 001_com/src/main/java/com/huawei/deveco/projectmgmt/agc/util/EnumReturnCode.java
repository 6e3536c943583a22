package com.huawei.deveco.projectmgmt.agc.util;

/**
 * Return codes of the cloud's answers (the code of their ret part): 0 is success.
 */
public enum EnumReturnCode {
    OK(0);

    private final int code;

    EnumReturnCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
