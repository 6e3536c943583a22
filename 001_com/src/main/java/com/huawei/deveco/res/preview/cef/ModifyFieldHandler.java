/*
 * Handles a browser request to set the JSON value at a slash-separated path in the file identified
 * by fileId through the form service.
 */
package com.huawei.deveco.res.preview.cef;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.res.preview.ConfigJsonFormService;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

public class ModifyFieldHandler implements CefQueryHandler {
    private final int fileId;
    private final ConfigJsonFormService myJsonFormService;

    public ModifyFieldHandler(@NotNull ConfigJsonFormService service, int fileId) {
        this.myJsonFormService = service;
        this.fileId = fileId;
    }

    @Override
    public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
        JSONObject jsonObject = JSON.parseObject(data);
        String path = jsonObject.getString("path");
        String value = jsonObject.getString("value");
        // For example, "module/name" becomes ["module","name"]; a missing path throws before the
        // service is called.
        String[] jsonPath = path.split("/");
        myJsonFormService.modifyConfigJson(fileId, jsonPath, value);
        // Success is sent once modifyConfigJson returns; the page gets no result beyond that.
        callback.success("");
    }
}
