/*
 * A serializable variant model whose main artifact getter is narrowed to the IDE artifact type.
 */
package com.huawei.deveco.hos.harmony.project.gradle.model;

import com.huawei.ohos.zbuild.model.VariantModel;

import java.io.Serializable;

/**
 * IDE IdeVariant
 */
public interface IdeVariant extends VariantModel, Serializable {
    @Override
    IdeHarmonyArtifact getMainHarmonyArtifacts();
}
