package com.huawei.deveco.projectmgmt.hos.upload.bean;

/**
 * The team service's answer (JSON): its data.
 */
public class ResponseEntry {
    private ResponseData data;

    public ResponseData getData() {
        return data;
    }

    public void setData(ResponseData data) {
        this.data = data;
    }
}
