/*
 * Defines the external-system data keys that Harmony module models and app project models are
 * stored under. Their processing weights place both after library dependencies, with the app
 * project model one step after the module model.
 */
package com.huawei.deveco.hos.harmony.project.common;

import com.huawei.deveco.hos.harmony.project.model.HarmonyAppProjectModel;
import com.huawei.deveco.hos.harmony.project.model.HarmonyModuleModel;
import com.intellij.openapi.externalSystem.model.Key;
import com.intellij.openapi.externalSystem.model.ProjectKeys;

import org.jetbrains.annotations.NotNull;

/**
 * harmony project model's key
 */
public final class HarmonyProjectKeys {
    /**
     * harmony module model's key
     */
    @NotNull
    public static final Key<HarmonyModuleModel> HARMONY_MODULE_MODEL = Key.create(HarmonyModuleModel.class,
        ProjectKeys.LIBRARY_DEPENDENCY.getProcessingWeight() + 600);
    /**
     * harmony app project model's key
     */
    @NotNull
    public static final Key<HarmonyAppProjectModel> HARMONY_APP_PROJECT_MODEL =
        Key.create(HarmonyAppProjectModel.class, HARMONY_MODULE_MODEL.getProcessingWeight() + 1);

    /**
     * Private, because the class holds only constants.
     */
    private HarmonyProjectKeys() {
    }
}
