/*
 * Negative error codes that getDesignWidth returns in place of a design width.
 */
package com.huawei.bitfun.uidesigner.tools;

public class ConfigErrorCodes {
    public static final int FILE_LOADED_FAILED = -1;
    public static final int JSON_CONTENT_INVALID = -2;
    public static final int JSON_INCORRECT_OR_NODE_NOT_EXIST = -3;

    private ConfigErrorCodes() {

    }
}
