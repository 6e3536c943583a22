/*
 * Answers a browser query with the cached push notification index for one OS type. The request
 * JSON must carry an integer osType, which selects the cache directory, and the raw text of
 * push/push.json under it is returned unchanged as the success payload.
 */
package com.huawei.ohos.infocenter.handler.document;

import com.alibaba.fastjson.JSONObject;
import com.huawei.ohos.infocenter.common.ErrorCode;
import com.huawei.ohos.infocenter.handler.CefQueryHandler;
import com.huawei.ohos.infocenter.util.FilePathUtil;
import com.huawei.ohos.infocenter.util.InfoFileUtils;
import com.huawei.ohos.infocenter.util.JsonUtil;
import com.intellij.openapi.diagnostic.Logger;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * 获取版本推送信息
 *
 */
public class NotificationHandler implements CefQueryHandler {
    private static final Logger LOGGER = Logger.getInstance(NotificationHandler.class);

    @Override
    public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
        JSONObject params = JsonUtil.parseObject(data);
        Integer osType = params.getInteger("osType");
        // A missing or null osType ends the query with the UNKNOWN_OS_TYPE code and message,
        // before any file path is built.
        if (osType == null) {
            LOGGER.warn("NotificationHandler get null osType");
            callback.failure(ErrorCode.UNKNOWN_OS_TYPE.getCode(), ErrorCode.UNKNOWN_OS_TYPE.getMessage());
            return;
        }

        String indexFilePath = FilePathUtil.getCacheAbsPath(osType, "/push/push.json");
        String indexJson = InfoFileUtils.readStringFromPath(indexFilePath);
        callback.success(indexJson);
    }
}
