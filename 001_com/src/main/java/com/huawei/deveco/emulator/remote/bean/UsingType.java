/*
 * Tells whether the device in use was connected alone or as a multi-device group.
 */
package com.huawei.deveco.emulator.remote.bean;

/**
 * 远程真机用途
 */
public enum UsingType {
    USING_TYPE_SINGLE,
    USING_TYPE_DISTRIBUTE
}
