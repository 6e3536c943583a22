/*
 * Lists the daemon states and maps each to the string used for it in the registry JSON.
 */
package com.huawei.hvigor.client.registry;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Objects;

/**
 * daemon process state in client
 */
public enum DaemonState {
    /**
     * 空闲
     */
    IDLE("idle"),

    HALF_BUSY("half_busy"),

    /**
     * 繁忙
     */
    BUSY("busy"),

    /**
     * 取消
     */
    CANCELED("canceled"),

    /**
     * 请求停止
     */
    STOP_REQ("stopReq"),

    /**
     * 已停止
     */
    STOPPED("stopped"),

    /**
     * 断开
     */
    BROKEN("broken");

    private final String name;

    DaemonState(String name) {
        this.name = name;
    }

    /**
     * Jackson builds states from JSON strings through this method, so "stopReq" gives STOP_REQ,
     * while an unknown or null string yields null instead of an error.
     */
    @JsonCreator
    public static DaemonState getItem(String state) {
        for (DaemonState item : DaemonState.values()) {
            if (Objects.equals(item.getName(), state)) {
                return item;
            }
        }
        return null;
    }

    @JsonValue
    String getName() {
        return name;
    }
}
