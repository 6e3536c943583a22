/*
 * Handles a browser query asking to swap two items of a JSON array. It reads the path and two
 * indices from the query's JSON text, splits the path on '/', and passes them with the stored file
 * id to the form service, for example path "module/abilities" with indices "0" and "2". The
 * browser gets an empty success reply only when the service returns 0; other codes get no reply
 * from this method.
 */
package com.huawei.deveco.res.preview.cef;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.res.preview.ConfigJsonFormService;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.openapi.diagnostic.Logger;

import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * 移动数组item监听器，触发移动操作
 */
public class SwapArrayItemHandler implements CefQueryHandler {
    private static final Logger LOG = LogLabelUtil.getLogger(SwapArrayItemHandler.class);

    private final ConfigJsonFormService myJsonFormService;
    private final int fileId;

    /**
     * 构造移动数组item监听器
     *
     * @param jsonFormService json文件服务
     * @param fileId 文件id
     */
    public SwapArrayItemHandler(@NotNull ConfigJsonFormService jsonFormService, int fileId) {
        this.fileId = fileId;
        myJsonFormService = jsonFormService;
    }

    @Override
    public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
        JSONObject jsonObject = JSON.parseObject(data);
        String jsonPath = jsonObject.getString("path");
        String indexA = jsonObject.getString("indexA");
        String indexB = jsonObject.getString("indexB");
        // All three keys must be present; if one is missing, this is logged and the method returns
        // without calling back.
        if (jsonPath == null || indexA == null || indexB == null) {
            LOG.warn("Failed to load swap array index!");
            return;
        }
        String[] path = jsonPath.split("/");
        try {
            // Both indices are parsed inside the try, so text such as "1a" throws
            // NumberFormatException, which is caught below, and the swap is never attempted.
            int retCode = myJsonFormService.swapTwoArrayItems(fileId, path, Integer.parseInt(indexA),
                Integer.parseInt(indexB));
            if (retCode == 0) {
                callback.success("");
            }
        } catch (NumberFormatException e) {
            LOG.warn("Failed to load swap array index,parse int error.");
        }
    }
}
