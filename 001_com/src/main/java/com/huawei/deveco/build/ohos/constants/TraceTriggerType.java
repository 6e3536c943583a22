package com.huawei.deveco.build.ohos.constants;

/**
 * 任务类型触发类型
 */
public enum TraceTriggerType {
    // 手动触发
    MANUAL,

    // 自动触发
    AUTO
}
