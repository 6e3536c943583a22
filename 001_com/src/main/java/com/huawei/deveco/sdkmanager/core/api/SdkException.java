package com.huawei.deveco.sdkmanager.core.api;

import com.huawei.deveco.sdkmanager.core.domain.ErrorTip;

/**
 * class SdkException
 */
public class SdkException extends RuntimeException {
    private static final long serialVersionUID = 1149441093985493420L;
    private final ErrorTip errorTip;

    /**
     * Constructors of SdkException
     *
     * @param errorTip error message
     */
    public SdkException(ErrorTip errorTip) {
        this(null, errorTip);
    }

    /**
     * Constructors of SdkException
     *
     * @param msg      message
     * @param errorTip error message
     */
    public SdkException(String msg, ErrorTip errorTip) {
        super(msg);
        this.errorTip = errorTip;
    }

    /**
     * get error tip for the exception
     *
     * @return error tip
     */
    public ErrorTip getErrorTip() {
        return errorTip;
    }

    /**
     * Falls back to the error tip only when no message was given, so errorTip must then be
     * non-null.
     */
    @Override
    public String getMessage() {
        String msg = super.getMessage();
        if (msg != null) {
            return msg;
        }
        return errorTip.getMessage();
    }

    /**
     * Always uses the error tip and never the message, so errorTip must be non-null here.
     */
    @Override
    public String toString() {
        return errorTip.toString();
    }
}
