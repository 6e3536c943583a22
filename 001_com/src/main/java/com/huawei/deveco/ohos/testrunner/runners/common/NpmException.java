/*
 * Checked exception that carries only a message.
 */
package com.huawei.deveco.ohos.testrunner.runners.common;

public class NpmException extends Exception {

    private static final long serialVersionUID = 5203817121117791378L;

    public NpmException(String message) {
        super(message);
    }
}
