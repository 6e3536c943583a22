/*
 * Merges a template's abilities array into the module object of a module JSON file. It claims a
 * template only when that template has an abilities key.
 */
package com.huawei.deveco.projectmgmt.hos.template.command.impl;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.projectmgmt.hos.template.command.MergeLegacyJsonField;
import com.huawei.deveco.projectmgmt.hos.template.utils.CommandUtil;

import org.jetbrains.annotations.NotNull;

/**
 * MergeAbilitiesJsonField
 *
 */
public class MergeAbilitiesJsonField implements MergeLegacyJsonField {
    /**
     * canProcessJson 根据json内容判断当前是否需要处理json字段
     *
     * @param sourceJsonObject json字段数据。
     * @return boolean
     */
    @Override
    public boolean canProcessJson(@NotNull JSONObject sourceJsonObject) {
        return sourceJsonObject.containsKey("abilities");
    }

    @Override
    public void mergeLegacyJsonField(@NotNull JSONObject targetJsonObject, @NotNull JSONObject sourceJsonObject) {
        // A target without a module object is left unchanged; CommandUtil.mergeLegacyJsonArray
        // merges into module, not the top level.
        JSONObject targetModuleObj = targetJsonObject.getJSONObject("module");
        if (targetModuleObj == null) {
            return;
        }
        CommandUtil.mergeLegacyJsonArray(sourceJsonObject, targetModuleObj, "abilities");
    }
}
