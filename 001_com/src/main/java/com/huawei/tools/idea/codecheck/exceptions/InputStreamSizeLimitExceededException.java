package com.huawei.tools.idea.codecheck.exceptions;

import java.io.IOException;

/**
 * Thrown when a bounded stream is read past its size limit.
 */
public class InputStreamSizeLimitExceededException extends IOException {
    private static final long serialVersionUID = 4387565459534470381L;

    public InputStreamSizeLimitExceededException(String message) {
        super(message);
    }
}
