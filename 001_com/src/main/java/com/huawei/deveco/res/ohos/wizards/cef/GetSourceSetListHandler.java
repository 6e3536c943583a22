/*
 * Answers a query from the embedded browser panel with the module's source set items serialized as
 * JSON text.
 */
package com.huawei.deveco.res.ohos.wizards.cef;

import com.alibaba.fastjson.JSON;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.ohos.wizards.CreateResourceDialogUtils;
import com.huawei.deveco.res.ohos.wizards.SourceSetItem;
import com.huawei.deveco.res.preview.cef.CefQueryHandler;

import java.util.List;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * handle source set list queries from cef preview panel, get source set list and convert to json text
 */
public class GetSourceSetListHandler implements CefQueryHandler {
    private final ModuleModel module;

    public GetSourceSetListHandler(@NotNull ModuleModel module) {
        this.module = module;
    }

    @Override
    public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
        // The query data is not read; each call rebuilds the list from the module, so repeated
        // queries reflect its current source sets.
        List<SourceSetItem> sourceSetItems = CreateResourceDialogUtils.getSourceSetItems(module);
        callback.success(JSON.toJSONString(sourceSetItems));
    }
}
