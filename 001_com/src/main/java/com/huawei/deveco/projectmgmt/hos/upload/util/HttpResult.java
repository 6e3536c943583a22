package com.huawei.deveco.projectmgmt.hos.upload.util;

/**
 * The answer of a request to the code-upload service: its status code and its body (or the status
 * message where the body can't be read).
 */
public class HttpResult {
    private final int statusCode;

    private String data;

    public HttpResult(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
