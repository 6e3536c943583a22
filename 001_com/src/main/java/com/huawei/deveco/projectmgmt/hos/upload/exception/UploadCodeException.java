/*
 * Unchecked exception that carries only a message, for failures in the upload code.
 */
package com.huawei.deveco.projectmgmt.hos.upload.exception;

/**
 * Upload code exception
 *
 */
public class UploadCodeException extends RuntimeException{
    private static final long serialVersionUID = 1L;

    public UploadCodeException(String msg) {
        super(msg);
    }
}
