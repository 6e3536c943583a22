package com.huawei.tools.idea.codecheck.model;

public enum  RespMessageType {
    /**
     * 提示
     */
    INFO("info"),

    /**
     * 警告
     */
    WARN("warn"),

    /**
     * 错误
     */
    ERROR("error");

    /**
     * 构造函数
     *
     * @param value 值
     */
    RespMessageType(String value) {
        this.name = value;
    }

    /**
     * name
     */
    private String name;

    /**
     * 获取name
     *
     * @return String
     */
    public String getName() {
        // Returns the lowercase value, e.g. "warn" for WARN, not the constant name that name()
        // gives.
        return name;
    }
}
