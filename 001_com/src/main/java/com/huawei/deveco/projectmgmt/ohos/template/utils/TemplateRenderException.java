/*
 * Checked exception for template rendering failures, built from a message, a cause, or both.
 */
package com.huawei.deveco.projectmgmt.ohos.template.utils;

/**
 * Template render exception.
 *
 */
public class TemplateRenderException extends Exception {
    private static final long serialVersionUID = -134849153840738609L;


    /**
     * Passes an empty message, so getMessage() returns an empty string rather than null.
     */
    public TemplateRenderException() {
        this("");
    }


    public TemplateRenderException(String message) {
        super(message);
    }


    public TemplateRenderException(Exception exception) {
        super(exception);
    }


    public TemplateRenderException(String message, Exception exception) {
        super(message, exception);
    }
}
