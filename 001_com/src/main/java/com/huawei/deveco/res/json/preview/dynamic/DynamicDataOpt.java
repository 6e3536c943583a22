/*
 * Handler contract: turns a module and an optional raw value into candidate strings for one data
 * type.
 */
package com.huawei.deveco.res.json.preview.dynamic;

import com.intellij.openapi.module.Module;

import java.util.List;

import org.jetbrains.annotations.NotNull;

interface DynamicDataOpt {
    List<String> handle(@NotNull Module module, String rawValue);
}
