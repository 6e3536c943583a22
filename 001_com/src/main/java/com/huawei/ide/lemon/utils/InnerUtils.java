package com.huawei.ide.lemon.utils;

/**
 * 内部工具
 */
public interface InnerUtils {
    /**
     * hidden message is present
     */
    void innerMessage();
}
