package com.huawei.deveco.xraydebug.ohos.viewer.parser.model;

/**
 * A message to the pages: its data is the JSON text (or the command word) they read
 */
public class ResponseInfo {
    private final String data;

    public ResponseInfo(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
