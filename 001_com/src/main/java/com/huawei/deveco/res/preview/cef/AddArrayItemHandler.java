/*
 * Handles a browser request to append an item to a JSON array in the file identified by fileId.
 * The request's slash-separated path and value are passed to the form service.
 */
package com.huawei.deveco.res.preview.cef;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.res.preview.ConfigJsonFormService;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

public class AddArrayItemHandler implements CefQueryHandler {
    private final int fileId;
    private final ConfigJsonFormService myJsonFormService;

    public AddArrayItemHandler(@NotNull ConfigJsonFormService service, int fileId) {
        this.fileId = fileId;
        this.myJsonFormService = service;
    }

    @Override
    public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
        JSONObject jsonObject = JSON.parseObject(data);
        String path = jsonObject.getString("path");
        String value = jsonObject.getString("value");
        // A path like "a/b/0" becomes ["a","b","0"]; an empty path gives [""], and a missing path
        // throws here.
        String[] jsonPath = path.split("/");
        myJsonFormService.addArrayItem(fileId, jsonPath, value);
        // Success is sent after the service call returns; there is no return value to check.
        callback.success("");
    }
}
