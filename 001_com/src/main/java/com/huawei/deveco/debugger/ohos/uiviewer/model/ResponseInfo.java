package com.huawei.deveco.debugger.ohos.uiviewer.model;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

/**
 * A message to a debugger page over its WebSocket: {"method": ..., "data": ...}, data written as JSON.
 */
public class ResponseInfo {
    private final String method;

    private final Object data;

    private ResponseInfo(String method, Object data) {
        this.method = method;
        this.data = data;
    }

    /**
     * A message that answers or tells the page something.
     *
     * @param method what the message is about
     * @param data its content
     * @return the message
     */
    public static ResponseInfo content(String method, Object data) {
        return new ResponseInfo(method, data);
    }

    /**
     * The message's text.
     *
     * @return the JSON text
     * @throws JSONException when the content cannot be written as JSON
     */
    public String build() throws JSONException {
        JSONObject message = new JSONObject(true);
        message.put("method", method);
        message.put("data", data);
        return message.toJSONString();
    }

    @Override
    public String toString() {
        return build();
    }
}
