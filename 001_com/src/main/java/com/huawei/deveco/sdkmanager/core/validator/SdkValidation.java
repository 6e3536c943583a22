/*
 * Holds the result of one validation as a status and a message, made through the error, warn and
 * info factories or the shared SUCCESS constant.
 */
package com.huawei.deveco.sdkmanager.core.validator;

public class SdkValidation {

    /**
     * One instance is shared by all validators, so changing it through the public setters changes
     * every success result.
     */
    public static final SdkValidation SUCCESS = new SdkValidation(Status.OK, "");

    public SdkValidation(Status status, String message) {
        this.status = status;
        this.message = message;
    }

    public static SdkValidation error(String message) {
        return new SdkValidation(Status.ERROR, message);
    }

    public static SdkValidation warn(String message) {
        return new SdkValidation(Status.WARN, message);
    }

    public static SdkValidation info(String message) {
        return new SdkValidation(Status.INFO, message);
    }

    /**
     * Only ERROR halts a chain; INFO and WARN are kept as the result while checking goes on.
     */
    public enum Status {
        /**
         * doing
         */
        OK,
        INFO,
        WARN,
        /**
         * stop
         */
        ERROR
    }

    private Status status;
    private String message;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Only ERROR counts here; WARN and INFO return false.
     */
    public boolean validateError() {
        return status == Status.ERROR;
    }

}
