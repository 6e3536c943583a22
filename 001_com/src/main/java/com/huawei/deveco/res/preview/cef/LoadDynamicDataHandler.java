package com.huawei.deveco.res.preview.cef;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.res.preview.ConfigJsonFormService;
import com.huawei.deveco.res.preview.comm.protocol.DynamicDataType;

import java.util.List;

import org.cef.browser.CefBrowser;
import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * Answers the page's request for a list of dynamic values. It asks the form service for strings of
 * the requested type, wraps them with the requesting path, and publishes the result as a
 * LOAD_DYNAMIC_DATA_RESPONSE event.
 */
public class LoadDynamicDataHandler implements CefQueryHandler {
    private final CefBrowser browser;
    private final ConfigJsonFormService myJsonFormService;
    private final int fileId;

    public LoadDynamicDataHandler(@NotNull ConfigJsonFormService service, CefBrowser browser, int fileId) {

        this.browser = browser;
        this.fileId = fileId;
        this.myJsonFormService = service;

    }

    @Override
    public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
        JSONObject jsonObject = JSON.parseObject(data);
        String typeStr = jsonObject.getString("dataType");
        // An unknown type name throws IllegalArgumentException, and a missing one throws
        // NullPointerException, before any reply is sent.
        DynamicDataType type = DynamicDataType.valueOf(typeStr);
        String value = jsonObject.getString("value");
        // The path is not used for the lookup; it is only echoed back so the page can tell which
        // field the list is for.
        String path = jsonObject.getString("path");
        List<String> dynamicData = myJsonFormService.loadDynamicData(fileId, type, value);
        JSONObject resp = new JSONObject();
        resp.put("eventName", "LOAD_DYNAMIC_DATA_RESPONSE");

        DynamicData dynamicDataResponse = new DynamicData(path, dynamicData);
        // The payload is serialized separately, so "data" holds a JSON string, for example
        // "{\"data\":[\"a\",\"b\"],\"path\":\"x/y\"}", which the page must parse again.
        resp.put("data", JSON.toJSONString(dynamicDataResponse));
        /**
         * publish 发布事件
         */
        browser.executeJavaScript("window.messageBus.publish(" + resp.toJSONString() + ")", browser.getURL(), 0);
        callback.success("");
    }

    /**
     * Bean serialized by fastjson through its getters; it pairs the echoed field path with the
     * loaded values.
     */
    static class DynamicData {
        private String path;
        private List<String> data;

        public DynamicData(String path, List<String> data) {
            this.path = path;
            this.data = data;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public List<String> getData() {
            return data;
        }

        public void setData(List<String> data) {
            this.data = data;
        }
    }
}
