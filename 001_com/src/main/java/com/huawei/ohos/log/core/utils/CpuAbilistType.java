/*
 * Maps each supported CPU architecture to its ABI string; ARMEABI carries the string default
 * instead of an ABI name.
 */
package com.huawei.ohos.log.core.utils;

/**
 * cpu架构
 */
public enum CpuAbilistType {
    /**
     * CPU 架构：ARM64
     */
    ARM64("arm64-v8a"),
    /**
     * CPU 架构：armeabi
     */
    ARMEABI("default"),

    /**
     * CPU 架构：X86
     */
    X86("x86");

    CpuAbilistType(String cpuAbilistType) {
        this.cpuAbilistType = cpuAbilistType;
    }

    public final String cpuAbilistType;
}
