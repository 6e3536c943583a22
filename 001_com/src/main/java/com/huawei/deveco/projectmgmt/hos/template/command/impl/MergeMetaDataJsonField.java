/*
 * Handles a source JSON carrying a "metaData" key by adding that object under the target's
 * "module" object through CommandUtil.addLegacyJsonObject, unlike the handlers that merge arrays;
 * MergeLegacyConfigJson checks canProcessJson before calling it.
 */
package com.huawei.deveco.projectmgmt.hos.template.command.impl;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.projectmgmt.hos.template.command.MergeLegacyJsonField;
import com.huawei.deveco.projectmgmt.hos.template.utils.CommandUtil;

import org.jetbrains.annotations.NotNull;

public class MergeMetaDataJsonField implements MergeLegacyJsonField {
    @Override
    public boolean canProcessJson(@NotNull JSONObject sourceJsonObject) {
        return sourceJsonObject.containsKey("metaData");
    }

    @Override
    public void mergeLegacyJsonField(@NotNull JSONObject targetJsonObject, @NotNull JSONObject sourceJsonObject) {
        JSONObject targetModuleObj = targetJsonObject.getJSONObject("module");
        // A target without a "module" object gets nothing added.
        if (targetModuleObj == null) {
            return;
        }

        CommandUtil.addLegacyJsonObject(sourceJsonObject, targetModuleObj, "metaData");
    }
}
