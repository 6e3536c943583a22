package com.huawei.deveco.hos.harmony.project.gradle.model;

import com.huawei.ohos.zbuild.model.HarmonyArtifactModel;

import java.io.Serializable;

/**
 * IDE IdeHarmonyArtifact
 */
public interface IdeHarmonyArtifact extends HarmonyArtifactModel, Serializable {
}
