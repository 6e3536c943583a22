package com.huawei.common.ui.validate;

/**
 * 校验结果类型
 *
 */
public enum Severity {
    /**
     * 校验通过
     */
    OK,

    /**
     * 校验结果提示
     */
    INFO,

    /**
     * 校验结果警告
     */
    WARNING,

    /**
     * 校验失败
     */
    ERROR
}
