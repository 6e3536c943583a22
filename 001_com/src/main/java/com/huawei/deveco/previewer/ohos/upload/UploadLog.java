package com.huawei.deveco.previewer.ohos.upload;

import com.alibaba.fastjson.JSONObject;
import com.intellij.openapi.extensions.ExtensionPointName;

/**
 * Upload log file
 */
public interface UploadLog {
    /**
     * extends point
     */
    ExtensionPointName<UploadLog> EP = ExtensionPointName.create("com.huawei.ohos.postUploadLog");

    /**
     * Previewer log file upload interface
     *
     * @param jsonObject upload log parameters
     */
    void upload(JSONObject jsonObject);
}
