package com.huawei.hvigor.client.protocol;

/**
 * 服务端向插件输出的消息定义
 */
public class OutputMessage {

    /**
     * 控制台输出中type字段
     */
    public static final String TYPE = "type";

    /**
     * 控制台输出中text字段
     */
    public static final String TEXT = "text";
}
