/*
 * Unchecked exception that carries only a message, so callers can throw it without declaring it.
 */
package com.huawei.tools.idea.codecheck.exceptions;

public class CheckException extends RuntimeException {

    private static final long serialVersionUID = -6951924150341602361L;


    /**
     * 构造方法
     *
     * @param message 消息
     */
    public CheckException(String message) {
        super(message);
    }
}
