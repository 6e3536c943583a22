package com.huawei.ohos.log.hilog.core.filters;

import org.jetbrains.annotations.NotNull;

/**
 * Filter that matches all kinds of log message.
 */
public final class MatchAllFilter extends AbstractLogFilter {

    /**
     * MatchAllFilter constructor with field initialization.
     */
    public MatchAllFilter() {
        typeName = FilterNames.NO_FILTER;
    }

    @Override
    public boolean isApplicable(
            @NotNull FilterParams filterParams
    ) {
        // Accepts every message whatever the parameters, the same outcome as having no custom
        // filter set.
        return true;
    }
}
