/*
 * Checked exception that carries only a message, so every caller has to catch it or declare it.
 */
package com.huawei.tools.idea.codecheck.exceptions;

public class ReadConfigsException extends Exception {

    private static final long serialVersionUID = -438756545953447038L;


    /**
     * 配置文件非法业务异常构造方法
     *
     * @param message 读取失败的msg
     */
    public ReadConfigsException(String message) {
        super(message);
    }
}
