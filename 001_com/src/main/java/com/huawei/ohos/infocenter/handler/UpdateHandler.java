/*
 * Starts a document update requested from the embedded browser page. The JSON query must carry a
 * non-empty id plus integer format and osType, and the format picks which update service runs. The
 * chosen service is handed the callback, so on its normal path it answers the page itself. This
 * class replies only when a field is missing or when the service throws one of the caught
 * exceptions.
 */
package com.huawei.ohos.infocenter.handler;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.ohos.infocenter.common.ErrorCode;
import com.huawei.ohos.infocenter.service.update.DevGuideUpdateService;
import com.huawei.ohos.infocenter.service.update.DocUpdateService;
import com.huawei.ohos.infocenter.util.JsonUtil;
import com.intellij.openapi.diagnostic.Logger;

import java.io.IOException;

import org.apache.commons.lang.StringUtils;
import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * Update Handler
 */
public class UpdateHandler implements CefQueryHandler {
    private static final Logger LOGGER = Logger.getInstance(UpdateHandler.class);

    @Override
    public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
        JSONObject params = JsonUtil.parseObject(data);
        String id = params.getString("id");
        Integer format = params.getInteger("format");
        Integer osType = params.getInteger("osType");
        // A missing id is reported with the same UNKNOWN_OS_TYPE error as a missing format or
        // osType, so the reply does not say which field was absent.
        if (StringUtils.isEmpty(id) || format == null || osType == null) {
            LOGGER.warn("NotificationHandler get null format or osType");
            callback.failure(ErrorCode.UNKNOWN_OS_TYPE.getCode(), ErrorCode.UNKNOWN_OS_TYPE.getMessage());
            return;
        }
        switch (format) {
            case 6:
                updateMultiLevelMenu(id, osType, callback);
                break;
            case 7:
                updateDevGuide(id, osType, callback);
                break;
            // Any format other than 6 or 7 is only logged, and no success or failure is sent from
            // here.
            default:
                LOGGER.info("unknown update document format");
                break;
        }
    }

    private void updateDevGuide(String id, int osType, CefQueryCallback callback) {
        try {
            DevGuideUpdateService.updateDevGuide(osType, id, callback);
        } catch (IOException | JSONException e) {
            callback.failure(ErrorCode.UPDATE_DEVELOPMENT_GUIDE_FAIL.getCode(),
                ErrorCode.UPDATE_DEVELOPMENT_GUIDE_FAIL.getMessage());
        }
    }

    /**
     * Only JSONException is caught here, while the development guide path also turns IOException
     * into a failure reply.
     */
    private void updateMultiLevelMenu(String id, int osType, CefQueryCallback callback) {
        try {
            DocUpdateService.updateDocument(osType, id, callback);
        } catch (JSONException e) {
            callback.failure(ErrorCode.UPDATE_MULTI_LEVEL_DOC_FAIL.getCode(),
                ErrorCode.UPDATE_MULTI_LEVEL_DOC_FAIL.getMessage());
        }
    }
}
