/*
 * Pairs a result code with a JSON data string; the one-argument constructor leaves jsonData null
 * for replies that carry only a code.
 */
package com.huawei.deveco.res.preview.comm.protocol;

/**
 * PC返回数据响应结构体
 */
public class JsonDataRsp {
    int errorCode;

    String jsonData;

    public JsonDataRsp(int errorCode, String jsonData) {
        this.errorCode = errorCode;
        this.jsonData = jsonData;
    }

    public JsonDataRsp(int errorCode) {
        this(errorCode, null);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getJsonData() {
        return jsonData;
    }
}
