package com.huawei.ohos.log.hilog.core.filters;

import com.huawei.ohos.log.hilog.core.entities.HiLogMessage;

/**
 * Abstract class for message pre-filtration.
 * It may be used for several special cases, e.g. to filter messages based on their original source.
 *
 */
public abstract class AbstractPreFilter {
    /**
     * Subclasses are expected to replace this name. This class has no toString override, so the
     * name is reached only through getTypeName.
     */
    protected String typeName = "AbstractPreFilter";

    /**
     * Returns "AbstractPreFilter" unless a subclass set its own name.
     */
    public String getTypeName() {
        return typeName;
    }

    /**
     * Method that is invoked when you start receive a new message package.
     * E.g. you may concatenate several log lines into one package.
     */
    public abstract void onStart();

    /**
     * Method that is invoked when you've received the whole package.
     */
    public abstract void onClear();

    /**
     * Method that should return true if the filter is enabled.
     *
     * @return true If the filter is enabled.
     */
    public abstract boolean enabled();

    /**
     * Method that should return true if the filter should be applied to the given message.
     *
     * @param hiLogMessage message to check.
     * @return true If the filter should be applied.
     */
    public abstract boolean isApplicable(HiLogMessage hiLogMessage);
}
