/*
 * Checked exception for sample download failures that carries a StatusCode naming the failing
 * stage, such as a git clone or a file copy; the message is an empty string when only a code is
 * given.
 */
package com.huawei.deveco.projectmgmt.ohos.sample;

/**
 * Sample exception
 */
public class SampleException extends Exception {
    private static final long serialVersionUID = -134849153840738609L;
    private final StatusCode code;

    public SampleException(StatusCode code) {
        this("", code);
    }

    public SampleException(String message, StatusCode code) {
       super(message);
       this.code = code;
    }

    public StatusCode getCode() {
        return code;
    }

    /**
     * status code of sample download
     */
    public enum StatusCode {
        /**
         * Each constant carries a readable value string.
         */
        SUCCESS("Success"),
        GIT_CLONE_FAILED("GitCloneFailed"),
        FILE_CREATE_FAILED("FileCreateFailed"),
        FILE_COPY_FAILED("FileCopyFailed"),
        FILE_DELETE_FAILED("FileDeleteFailed");

        public final String value;

        private StatusCode(String value) {
            this.value = value;
        }
    }
}
