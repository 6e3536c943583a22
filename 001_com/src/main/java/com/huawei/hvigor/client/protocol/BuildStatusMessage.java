package com.huawei.hvigor.client.protocol;

/**
 * 插件向服务端输出的消息
 */
public class BuildStatusMessage {

    /**
     * BuildEvent 和WatchEvent都使用了该字段传递信息
     */
    public static final String STATUS = "status";

    /**
     * BuildStatus事件使用该字段传递退出码
     */
    public static final String EXIT_CODE = "exitCode";
}
