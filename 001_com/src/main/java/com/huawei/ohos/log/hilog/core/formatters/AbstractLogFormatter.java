/*
 * Base formatter that extends the platform's default log formatter and reports one type name
 * through both getTypeName and toString.
 */
package com.huawei.ohos.log.hilog.core.formatters;

import com.intellij.diagnostic.logging.DefaultLogFormatter;

/**
 * 日志格式化器的基类
 */
public abstract class AbstractLogFormatter extends DefaultLogFormatter implements ILogFormatter {
    protected String typeName = "AbstractLogFormatter";

    @Override
    public String getTypeName() {
        return typeName;
    }

    @Override
    public String toString() {
        return typeName;
    }
}
