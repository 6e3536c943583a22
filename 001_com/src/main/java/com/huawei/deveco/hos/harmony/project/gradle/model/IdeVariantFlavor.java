package com.huawei.deveco.hos.harmony.project.gradle.model;

import com.huawei.ohos.zbuild.model.VariantFlavor;

import java.io.Serializable;

/**
 * IDE IdeVariantFlavor
 */
public interface IdeVariantFlavor extends VariantFlavor, Serializable {
}
