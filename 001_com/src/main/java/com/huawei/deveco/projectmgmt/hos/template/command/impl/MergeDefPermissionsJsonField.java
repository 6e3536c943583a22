/*
 * Same approach as the abilities merger, for the defPermissions array: it is selected by that key
 * in the template and merged into the target's module object.
 */
package com.huawei.deveco.projectmgmt.hos.template.command.impl;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.projectmgmt.hos.template.command.MergeLegacyJsonField;
import com.huawei.deveco.projectmgmt.hos.template.utils.CommandUtil;

import org.jetbrains.annotations.NotNull;

/**
 * MergeDefPermissionsJsonField
 *
 */
public class MergeDefPermissionsJsonField implements MergeLegacyJsonField {
    @Override
    public boolean canProcessJson(@NotNull JSONObject sourceJsonObject) {
        return sourceJsonObject.containsKey("defPermissions");
    }

    @Override
    public void mergeLegacyJsonField(@NotNull JSONObject targetJsonObject, @NotNull JSONObject sourceJsonObject) {
        // No module object means the target is left as it is.
        JSONObject targetModuleObj = targetJsonObject.getJSONObject("module");
        if (targetModuleObj == null) {
            return;
        }
        CommandUtil.mergeLegacyJsonArray(sourceJsonObject, targetModuleObj, "defPermissions");
    }
}
