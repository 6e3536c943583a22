package com.huawei.deveco.sdkmanager.core.domain;

/**
 * Bundles an error message with its cause and a suggested fix.
 */
public interface ErrorTip {
    /**
     * 获取错误原因
     *
     * @return 错误原因
     */
    String getReason();

    /**
     * 获取修复建议
     *
     * @return 修复建议
     */
    String getFixSuggestion();

    /**
     * 错误消息
     *
     * @return 错误消息
     */
    String getMessage();
}
