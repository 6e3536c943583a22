/*
 * Lists the two connection modes, STD and SOCKET, that callers choose between.
 */
package com.huawei.bitfun.utils;

public enum ConnectionMode {
    STD,
    SOCKET
}
