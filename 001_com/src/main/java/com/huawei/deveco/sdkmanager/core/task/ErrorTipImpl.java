/*
 * Bundles a headline, a reason and a fix suggestion as three BundleMessages, and renders them as
 * one text for ComponentException. Both getMessage and getLocalizedMessage build "reason label +
 * reason, newline, fix label + fix". They prefix the headline and a newline only when the headline
 * text is non-empty.
 */
package com.huawei.deveco.sdkmanager.core.task;

import com.huawei.deveco.sdkmanager.core.bundle.BundleMessage;
import com.huawei.deveco.sdkmanager.core.bundle.SdkCoreMessageBundle;
import com.huawei.deveco.sdkmanager.core.util.StringUtil;

public class ErrorTipImpl extends BundleMessage {
    /**
     * Shared instance whose three parts are all empty BundleMessages.
     */
    public static final ErrorTipImpl EMPTY = new ErrorTipImpl(new BundleMessage(), new BundleMessage());
    private final BundleMessage msg;
    private final BundleMessage reason;
    private final BundleMessage fixSuggestion;

    /**
     * The headline is an empty BundleMessage, so the rendered text starts directly with the reason
     * line.
     */
    public ErrorTipImpl(BundleMessage reason, BundleMessage fix) {
        this(new BundleMessage(), reason, fix);
    }

    public ErrorTipImpl(BundleMessage msg, BundleMessage reason, BundleMessage fixSuggestion) {
        this.msg = msg;
        this.reason = reason;
        this.fixSuggestion = fixSuggestion;
    }

    public BundleMessage getReason() {
        return reason;
    }

    public BundleMessage getFixSuggestion() {
        return fixSuggestion;
    }

    public BundleMessage getMsg() {
        return msg;
    }

    @Override
    public String getMessage() {
        String message = SdkCoreMessageBundle.bundleMessage("error.reason").getMessage()
                + reason.getMessage()
                + System.lineSeparator()
                + SdkCoreMessageBundle.bundleMessage("error.fix").getMessage()
                + fixSuggestion.getMessage();
        // With headline "Migrate failed", reason R and fix F, the output is "Migrate failed",
        // newline, reason label + R, newline, fix label + F.
        if (!StringUtil.isEmpty(msg.getMessage())) {
            return msg.getMessage()
                    + System.lineSeparator()
                    + message;
        }
        return message;
    }

    @Override
    public String getLocalizedMessage() {
        String message = SdkCoreMessageBundle.bundleMessage("error.reason").getLocalizedMessage()
                + reason.getLocalizedMessage()
                + System.lineSeparator()
                + SdkCoreMessageBundle.bundleMessage("error.fix").getLocalizedMessage()
                + fixSuggestion.getLocalizedMessage();
        // Same layout as getMessage, built from the localized text of every part.
        if (!StringUtil.isEmpty(msg.getLocalizedMessage())) {
            return msg.getLocalizedMessage()
                    + System.lineSeparator()
                    + message;
        }
        return message;
    }
}
