/*
 * Returns the local document index for the requested platform. osType is required, and
 * LocalInfoService.getLocalIndexInfo supplies the module list. The list is sent as a bare JSON
 * array, not wrapped under a key the way the menu handlers wrap theirs.
 */
package com.huawei.ohos.infocenter.handler.document;

import com.alibaba.fastjson.JSONObject;
import com.huawei.ohos.infocenter.bean.index.IndexModule;
import com.huawei.ohos.infocenter.common.ErrorCode;
import com.huawei.ohos.infocenter.handler.CefQueryHandler;
import com.huawei.ohos.infocenter.service.LocalInfoService;
import com.huawei.ohos.infocenter.util.JsonUtil;
import com.intellij.openapi.diagnostic.Logger;

import java.util.List;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * Index Handler
 */
public class IndexHandler implements CefQueryHandler {
    private static final Logger LOGGER = Logger.getInstance(IndexHandler.class);

    @Override
    public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
        JSONObject params = JsonUtil.parseObject(data);
        Integer osType = params.getInteger("osType");
        // Without osType there is no index to choose, so the request fails with UNKNOWN_OS_TYPE.
        if (osType == null) {
            LOGGER.warn("IndexHandler get null osType");
            callback.failure(ErrorCode.UNKNOWN_OS_TYPE.getCode(), ErrorCode.UNKNOWN_OS_TYPE.getMessage());
            return;
        }
        List<IndexModule> indexModuleList = LocalInfoService.getLocalIndexInfo(osType);
        callback.success(JSONObject.toJSONString(indexModuleList));
    }
}
