package com.huawei.ohos.log.hilog.core.filters;

import org.jetbrains.annotations.NotNull;

/**
 * Interface for log filters base structure.
 */
public abstract class AbstractLogFilter {
    /**
     * Subclass constructors replace this value, and it is what both getTypeName and toString
     * return.
     */
    protected String typeName = "AbstractLogFilter";

    /**
     * Method returns filterName
     *
     * @return filter name
     */
    public String getTypeName() {
        return typeName;
    }


    /**
     * If filter configuration matches logMessage method should return true, otherwise return false.
     *
     * @param filterParams log message.
     * @return true if logMessage matches filter else false.
     */
    public abstract boolean isApplicable(
            @NotNull FilterParams filterParams
    );

    @Override
    public String toString() {
        return typeName;
    }
}
