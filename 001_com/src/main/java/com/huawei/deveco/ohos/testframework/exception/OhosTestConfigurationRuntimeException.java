package com.huawei.deveco.ohos.testframework.exception;

/**
 * exception class
 *
 */
public class OhosTestConfigurationRuntimeException extends RuntimeException {
    /**
     * The serial version is fixed so serialized instances stay readable. The class is unchecked,
     * so callers need no throws clause for configuration failures.
     */
    private static final long serialVersionUID = -8806597958544851053L;

    /**
     * constructor
     */
    public OhosTestConfigurationRuntimeException() {
        super();
    }

    /**
     * constructor
     *
     * @param message message
     */
    public OhosTestConfigurationRuntimeException(String message) {
        super(message);
    }

    /**
     * constructor
     *
     * @param message message
     * @param cause cause
     */
    public OhosTestConfigurationRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * constructor
     *
     * @param cause cause
     */
    public OhosTestConfigurationRuntimeException(Throwable cause) {
        super(cause);
    }
}
