/*
 * Checked exception that carries only a message string.
 */
package com.huawei.deveco.res.wizards;

public class InvalidValueException extends Exception {
    private static final long serialVersionUID = 4622177318684158244L;

    public InvalidValueException(String message) {
        super(message);
    }
}
