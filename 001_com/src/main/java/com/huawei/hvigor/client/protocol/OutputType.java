/*
 * Output stream kinds, each paired with a lowercase string such as "stderr".
 */
package com.huawei.hvigor.client.protocol;

import org.jetbrains.annotations.NotNull;

public enum OutputType {
    /**
     * 系统输出日志
     */
    SYSTEM("system"),
    /**
     * 正常输出日志
     */
    STDOUT("stdout"),
    /**
     * 异常输出日志
     */
    STDERR("stderr");

    private final String value;

    OutputType(String value) {
        this.value = value;
    }

    /**
     * Returns that string rather than the constant name.
     */
    @NotNull
    public String getValue() {
        return this.value;
    }
}
