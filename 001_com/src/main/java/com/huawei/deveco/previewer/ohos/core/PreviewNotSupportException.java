/*
 * Unchecked exception marking a preview as not supported, with an optional message.
 */
package com.huawei.deveco.previewer.ohos.core;

/**
 * 标识不支持预览的异常
 */
public class PreviewNotSupportException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public PreviewNotSupportException() { }

    public PreviewNotSupportException(String msg) {
        super(msg);
    }
}
