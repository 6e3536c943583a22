package com.huawei.deveco.hos.login.web;

/**
 * Callbacks for one HTTP request: one when it starts, one on success with the result, one on
 * failure with the error text.
 */
public interface HttpRequestListener {
    /**
     * request call back
     */
    void requestStart();

    /**
     * request call back
     *
     * @param object object
     */
    void requestSuccessed(Object object);

    /**
     * request call back
     *
     * @param error error
     */
    void requestFaild(String error);
}
