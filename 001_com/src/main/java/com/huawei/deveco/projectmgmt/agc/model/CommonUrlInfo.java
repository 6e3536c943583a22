package com.huawei.deveco.projectmgmt.agc.model;

import java.util.Map;

/**
 * Where the cloud asks a file to be uploaded: the URL, the headers to send and the id of the stored object
 */
public class CommonUrlInfo {
    private String url;

    private Map<String, String> headers;

    private String objectId;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
}
