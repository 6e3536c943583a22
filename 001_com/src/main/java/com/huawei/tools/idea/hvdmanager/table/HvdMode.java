package com.huawei.tools.idea.hvdmanager.table;

/**
 * 四种映射模式
 */
public enum HvdMode {
    /**
     * 本地模拟器
     */
    LOCAL_EMULATOR,
    /**
     * 远程模拟器
     */
    REMOTE_EMULATOR,
    /**
     * 远程真机
     */
    REMOTE_DEVICE,
    /**
     * 跨真机
     */
    CROSS_DEVICE
}
