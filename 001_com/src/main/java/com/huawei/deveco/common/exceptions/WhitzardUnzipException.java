/*
 * Checked exception that carries only a message, for reporting an unzip failure.
 */
package com.huawei.deveco.common.exceptions;

/**
 * WhitzardUnzipException
 */
public class WhitzardUnzipException extends Exception {
    private static final long serialVersionUID = 791891512684920593L;

    /**
     * WhitzardUnzipException
     *
     * @param msg 打印异常信息
     */
    public WhitzardUnzipException(String msg) {
        super(msg);
    }
}
