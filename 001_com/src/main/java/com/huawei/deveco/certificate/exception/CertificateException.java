package com.huawei.deveco.certificate.exception;

/**
 * An input of the key and CSR forms failed its check: the message tells the user what is wrong,
 * the title heads the dialog that shows it.
 */
public class CertificateException extends Exception {
    private static final long serialVersionUID = 1L;

    private final String title;

    public CertificateException(String message, String title) {
        super(message);
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
