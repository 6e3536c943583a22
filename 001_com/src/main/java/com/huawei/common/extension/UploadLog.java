package com.huawei.common.extension;

import com.alibaba.fastjson.JSONObject;
import com.intellij.openapi.extensions.ExtensionPointName;

/**
 * Extension point for upload log.
 *
 */
public interface UploadLog {
    /**
     * extension point name that must match the name specified in plugin.xml
     */
    ExtensionPointName<UploadLog> EP = ExtensionPointName.create("com.huawei.harmony.postUploadLog");

    /**
     * the implement method of point
     *
     * @param jsonObject report data
     */
    void upload(JSONObject jsonObject);
}
