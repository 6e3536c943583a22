package com.huawei.deveco.projectmgmt.hos.template.command;

import com.alibaba.fastjson.JSONObject;

import org.jetbrains.annotations.NotNull;

/**
 * MergeJsonField接口，处理ModuleJson文件中模板的字段。
 * <p>
 * 方便扩展模板中Json回退的字段
 *
 */
public interface MergeLegacyJsonField {
    /**
     * canProcessJson:是否能处理此json,原则上每一个json引擎应该只处理一次。
     *
     * @param sourceJsonObject 模板json字段数据。
     * @return boolean
     */
    boolean canProcessJson(@NotNull JSONObject sourceJsonObject);

    /**
     * mergeLegacyJsonField: 把模板json数据字段回退到目标planJson对象中。
     *
     * @param targetJsonObject module json文件内容。
     * @param sourceJsonObject 模板json字段数据。
     */
    void mergeLegacyJsonField(@NotNull JSONObject targetJsonObject, @NotNull JSONObject sourceJsonObject);
}
