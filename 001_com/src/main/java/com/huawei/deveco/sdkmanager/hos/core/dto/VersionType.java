/*
 * Gives each release kind a fixed integer code: value() returns 1 for COMMERCIAL and 2 for GRAY.
 * DownRspDto stores this code, not the enum constant.
 */
package com.huawei.deveco.sdkmanager.hos.core.dto;

/**
 * HOS 版本
 *
 */
public enum VersionType {
    /**
     * 商用版本
     */
    COMMERCIAL(1),

    /**
     * 灰度版本
     */
    GRAY(2);

    private final int value;

    VersionType(int value) {
        this.value = value;
    }

    /**
     * getValue
     *
     * @return int
     */
    public int value() {
        return value;
    }
}
