/*
 * Lifecycle states reported by ServerManager, each carrying a numeric code from 1 to 5.
 */
package com.huawei.deveco.previewer.ohos.server;

/**
 * 服务器状态
 */
public enum ServerStateEnum {
    INITIAL(1),
    START_SUCCEED(2),
    START_FAILED(3),
    LOADING_FAILED(4),
    NO_AVAILABLE_PORT(5);

    private final int code;

    ServerStateEnum(int code) {
        this.code = code;
    }
}
