/*
 * Unchecked exception that marks a cancelled Progress, so throwing it needs no throws clause.
 */
package com.huawei.deveco.projectmgmt.ohos.market.domain;

public class ProgressCancelException extends RuntimeException {
    private static final long serialVersionUID = 6947832107544788743L;

    public ProgressCancelException(String msg) {
        super(msg);
    }
}
