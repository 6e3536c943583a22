/*
 * Handles a browser request to move the text editor to the JSON element at a slash-separated path.
 * It forwards the path to the form service and turns the service's return code into a success or
 * failure reply.
 */
package com.huawei.deveco.res.preview.cef;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.res.preview.ConfigJsonFormService;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

public class GotoEditorHandler implements CefQueryHandler {
    private final int fileId;
    private final ConfigJsonFormService myJsonFormService;

    public GotoEditorHandler(@NotNull ConfigJsonFormService service, int fileId) {
        this.fileId = fileId;
        this.myJsonFormService = service;
    }

    @Override
    public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
        JSONObject jsonObject = JSON.parseObject(data);
        String jsonPath = jsonObject.getString("path");
        // "".split("/") would give [""], a one-element path; mapping an empty path to an empty
        // array instead addresses the document root.
        String[] jsonPathArray = jsonPath.isEmpty() ? new String[]{} : jsonPath.split("/");
        int retCode = myJsonFormService.jumpToFileEditor(fileId, jsonPathArray);
        // Return code 0 replies with success; any other code replies with failure.
        if (retCode == 0) {
            callback.success("");
        } else {
            callback.failure(retCode, "Failed to move the editor to path: " + jsonPath);
        }
    }
}
