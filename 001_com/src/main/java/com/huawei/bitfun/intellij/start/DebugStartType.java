/*
 * Enumerates the two ways a debug session is started, LAUNCH and ATTACH.
 */
package com.huawei.bitfun.intellij.start;

public enum DebugStartType {
    LAUNCH,
    ATTACH
}
