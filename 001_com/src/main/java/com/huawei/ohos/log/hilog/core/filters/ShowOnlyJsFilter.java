/*
 * Accepts a log line by its tag alone, ignoring message, pid and level.
 */
package com.huawei.ohos.log.hilog.core.filters;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Filter that matches only js message.
 */
public final class ShowOnlyJsFilter extends AbstractLogFilter {
    private static final String JS_APP = "JSAPP";

    private static final String JS_ACE = "Ace";

    /**
     * ShowOnlyJsFilter constructor with field initialization.
     */
    public ShowOnlyJsFilter() {
        typeName = FilterNames.SHOW_ONLY_JS_LOG;
    }

    @Override
    public boolean isApplicable(
            @NotNull FilterParams filterParams
    ) {
        String tag = filterParams.getTag();
        // Ace is matched case-sensitively and JSAPP case-insensitively: tag "JsApp" passes through
        // its uppercase form "JSAPP", while "ace" fails.
        return tag.contains(JS_ACE) || tag.toUpperCase(Locale.ROOT).contains(JS_APP);
    }
}
