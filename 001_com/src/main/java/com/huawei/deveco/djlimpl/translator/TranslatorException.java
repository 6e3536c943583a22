/*
 * Checked exception that carries only a message string, with no cause attached.
 */
package com.huawei.deveco.djlimpl.translator;

public class TranslatorException extends Exception {
    private static final long serialVersionUID = 5039219682321273577L;

    public TranslatorException(String message) {
        super(message);
    }
}
