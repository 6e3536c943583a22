/*
 * Immutable pair of a Severity and a message produced by validation functions; the static
 * factories fix the severity so callers supply only the text.
 */
package com.huawei.common.ui.validate;

public class ValidateResult {
    private final Severity severity;
    private final String message;

    public ValidateResult(Severity severity, String message) {
        this.severity = severity;
        this.message = message;
    }

    /**
     * 错误
     * @param error
     * @return
     */
    public static ValidateResult error(String error) {
        // Any severity other than OK makes Validator.validateSeverity stop scanning and return
        // this result.
        return new ValidateResult(Severity.ERROR, error);
    }

    /**
     * 信息
     * @param info
     * @return
     */
    public static ValidateResult info(String info) {
        return new ValidateResult(Severity.INFO, info);
    }

    /**
     * 警告
     * @param warn
     * @return
     */
    public static ValidateResult warn(String warn) {
        return new ValidateResult(Severity.WARNING, warn);
    }

    /**
     * 校正
     * @param msg
     * @return
     */
    public static ValidateResult correct(String msg) {
        return new ValidateResult(Severity.OK, msg);
    }

    /**
     * 校正
     * @return
     */
    public static ValidateResult correct() {
        // Uses an empty message rather than null, so reading getMessage on a passing result gives
        // an empty string.
        return new ValidateResult(Severity.OK, "");
    }

    public Severity getSeverity() {
        return severity;
    }

    public String getMessage() {
        return message;
    }
}
