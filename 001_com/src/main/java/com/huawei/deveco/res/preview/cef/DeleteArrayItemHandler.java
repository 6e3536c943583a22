/*
 * Handles a browser request to remove a JSON array item, addressed by a slash-separated path, from
 * the file identified by fileId through the form service.
 */
package com.huawei.deveco.res.preview.cef;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.res.preview.ConfigJsonFormService;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

public class DeleteArrayItemHandler implements CefQueryHandler {
    private final int fileId;
    private final ConfigJsonFormService myJsonFormService;

    public DeleteArrayItemHandler(@NotNull ConfigJsonFormService service, int fileId) {
        this.fileId = fileId;
        this.myJsonFormService = service;
    }

    @Override
    public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
        JSONObject jsonObject = JSON.parseObject(data);
        String path = jsonObject.getString("path");
        // "list/2" splits into ["list","2"]; unlike GotoEditorHandler, an empty path is not
        // special-cased and becomes [""].
        String[] jsonPath = path.split("/");
        myJsonFormService.removeArrayItem(fileId, jsonPath);
        // The reply is always success once removeArrayItem returns, whatever it did.
        callback.success("");
    }
}
