/*
 * Checked exception carrying a message about an SDK information lookup.
 */
package com.huawei.deveco.previewer.ohos.sdk;

public class SdkInfoException extends Exception{

    private static final long serialVersionUID = 1L;

    public SdkInfoException(String msg) {
        super(msg);
    }
}
