/*
 * Copies a template's deviceConfig object into the module JSON through
 * CommandUtil.addLegacyJsonObject, for templates that have that key.
 */
package com.huawei.deveco.projectmgmt.hos.template.command.impl;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.projectmgmt.hos.template.command.MergeLegacyJsonField;
import com.huawei.deveco.projectmgmt.hos.template.utils.CommandUtil;

import org.jetbrains.annotations.NotNull;

/**
 * MergeDeviceConfigJsonField
 *
 */
public class MergeDeviceConfigJsonField implements MergeLegacyJsonField {
  @Override
  public boolean canProcessJson(@NotNull JSONObject sourceJsonObject) {
    return sourceJsonObject.containsKey("deviceConfig");
  }

  @Override
  public void mergeLegacyJsonField(@NotNull JSONObject targetJsonObject, @NotNull JSONObject sourceJsonObject) {
    // Unlike the array mergers, this acts on the top level of the target, not on its module
    // object.
    CommandUtil.addLegacyJsonObject(sourceJsonObject, targetJsonObject, "deviceConfig");
  }
}
