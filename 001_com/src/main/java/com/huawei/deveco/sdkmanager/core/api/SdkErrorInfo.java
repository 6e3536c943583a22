/*
 * Holds a reason and a fix suggestion as an ErrorTip; the reason can be replaced later, while the
 * suggestion is fixed after construction.
 */
package com.huawei.deveco.sdkmanager.core.api;

import com.huawei.deveco.sdkmanager.core.domain.ErrorTip;

public class SdkErrorInfo implements ErrorTip {
    private String reason;
    private String fixSuggestion;

    public SdkErrorInfo(String reason, String fixSuggestion) {
        this.reason = reason;
        this.fixSuggestion = fixSuggestion;
    }

    @Override
    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    @Override
    public String getFixSuggestion() {
        return fixSuggestion;
    }

    @Override
    public String getMessage() {
        // Renders both parts on two lines, so reason r and fix f give "Cause: r" then "Solution:
        // f"; toString returns the same text.
        return "Cause: " + reason + System.lineSeparator() + "Solution: " + fixSuggestion;
    }

    @Override
    public String toString() {
        return getMessage();
    }
}
