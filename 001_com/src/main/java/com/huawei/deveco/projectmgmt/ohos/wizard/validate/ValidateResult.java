package com.huawei.deveco.projectmgmt.ohos.wizard.validate;

/**
 * 校验结果
 *
 */
public class ValidateResult {
    /**
     * Immutable. Validator.validateSeverity treats any severity other than OK as a failure.
     * ValidatorPanel reacts only to ERROR, WARNING and INFO.
     */
    private final Severity severity;
    private final String message;

    public ValidateResult(Severity severity, String message) {
        this.severity = severity;
        this.message = message;
    }

    /**
     * 通过错误等级和消息构造函数工具函数
     * @param error the error message
     * @return the constructed validate result object
     */
    public static ValidateResult error(String error) {
        return new ValidateResult(Severity.ERROR, error);
    }

    /**
     * 通过信息等级和消息构造函数工具函数
     * @param info the info message
     * @return the constructed validate result object
     */
    public static ValidateResult info(String info) {
        return new ValidateResult(Severity.INFO, info);
    }

    /**
     * 通过警告等级和消息构造函数工具函数
     * @param warn the warn message
     * @return the constructed validate result object
     */
    public static ValidateResult warn(String warn) {
        return new ValidateResult(Severity.WARNING, warn);
    }

    /**
     * 通过正确等级和消息构造函数
     * @param msg the correct message
     * @return the correct message
     */
    public static ValidateResult correct(String msg) {
        return new ValidateResult(Severity.OK, msg);
    }

    /**
     * 通过正确等级和空消息构造函数
     * @return the correct message
     */
    public static ValidateResult correct() {
        // An empty message, not null, so callers can show the message without a null check.
        return new ValidateResult(Severity.OK, "");
    }

    public Severity getSeverity() {
        return severity;
    }

    public String getMessage() {
        return message;
    }
}
