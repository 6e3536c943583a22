/*
 * Unchecked exception that wraps a message; as a RuntimeException it can leave UI code without a
 * throws clause.
 */
package com.huawei.tools.idea.codecheck.exceptions;

/**
 * Codecheck UI上下文异常，Code-Mars插件UI上下文未初始化。
 */
public class UiContentNotPresentException extends RuntimeException {

    /**
     * 默认序列化ID
     */
    private static final long serialVersionUID = -3726210471601930784L;

    /**
     * ui上下文异常
     * @param msg 异常消息
     */
    public UiContentNotPresentException(String msg) {
        super(msg);
    }
}
