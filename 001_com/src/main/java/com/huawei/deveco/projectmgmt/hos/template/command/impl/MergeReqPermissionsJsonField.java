/*
 * Handles a source JSON carrying a "reqPermissions" key by merging that array into the target's
 * "module" object through CommandUtil.mergeLegacyJsonArray; MergeLegacyConfigJson runs it only
 * after canProcessJson accepts the source.
 */
package com.huawei.deveco.projectmgmt.hos.template.command.impl;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.projectmgmt.hos.template.command.MergeLegacyJsonField;
import com.huawei.deveco.projectmgmt.hos.template.utils.CommandUtil;

import org.jetbrains.annotations.NotNull;

public class MergeReqPermissionsJsonField implements MergeLegacyJsonField {
    @Override
    public boolean canProcessJson(@NotNull JSONObject sourceJsonObject) {
        return sourceJsonObject.containsKey("reqPermissions");
    }

    @Override
    public void mergeLegacyJsonField(@NotNull JSONObject targetJsonObject, @NotNull JSONObject sourceJsonObject) {
        JSONObject targetModuleObj = targetJsonObject.getJSONObject("module");
        // A target lacking "module" is left unchanged instead of having one created.
        if (targetModuleObj == null) {
            return;
        }

        CommandUtil.mergeLegacyJsonArray(sourceJsonObject, targetModuleObj, "reqPermissions");
    }
}
