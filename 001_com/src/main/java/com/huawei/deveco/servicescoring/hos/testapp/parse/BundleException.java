package com.huawei.deveco.servicescoring.hos.testapp.parse;

/**
 * BundleException
 */
public class BundleException extends Exception {
    /**
     * Checked failure raised while opening a hap or parsing its config.json.
     */
    private static final long serialVersionUID = -8005356280981332550L;

    /**
     * set value construct
     *
     * @param msg msg message
     */
    public BundleException(String msg) {
        super(msg);
    }
}
