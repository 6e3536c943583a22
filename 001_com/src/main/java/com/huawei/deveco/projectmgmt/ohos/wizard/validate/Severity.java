package com.huawei.deveco.projectmgmt.ohos.wizard.validate;

/**
 * 绑定项的校验等级
 */
public enum Severity {
    //无异常
    OK,
    //信息
    INFO,
    //警告
    WARNING,
    //错误
    ERROR
}
