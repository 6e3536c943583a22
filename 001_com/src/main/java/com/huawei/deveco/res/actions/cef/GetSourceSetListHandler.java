/*
 * Answers a browser query with the module's source set items, serialized as a JSON array string.
 * The incoming query data is ignored, so each query returns the current list for the module passed
 * to the constructor.
 */
package com.huawei.deveco.res.actions.cef;

import com.alibaba.fastjson.JSON;
import com.huawei.deveco.res.actions.CreateResourceDialogUtils;
import com.huawei.deveco.res.actions.SourceSetItem;
import com.huawei.deveco.res.preview.cef.CefQueryHandler;
import com.intellij.openapi.module.Module;

import java.util.List;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * Get save-as source set list handler
 *
 */
public class GetSourceSetListHandler implements CefQueryHandler {
    private final Module module;

    public GetSourceSetListHandler(@NotNull Module module) {
        this.module = module;
    }

    @Override
    public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
        List<SourceSetItem> sourceSetItems = CreateResourceDialogUtils.getSourceSetItems(module);
        // fastjson serializes each SourceSetItem through its getters, so the JSON field names
        // follow those getters.
        callback.success(JSON.toJSONString(sourceSetItems));
    }
}
