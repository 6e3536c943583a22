package com.huawei.deveco.debugger.ohos.uiviewer.model;

/**
 * A request a debugger page sends over its WebSocket: {"method": ..., "data": ...}; data is kept as its JSON text.
 */
public class RequestInfo {
    private String method;

    private String data;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
