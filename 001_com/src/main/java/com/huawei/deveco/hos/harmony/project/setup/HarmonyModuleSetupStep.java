/*
 * Base type binding ModuleSetupStep to HarmonyModuleModel; every element of
 * HarmonyModuleModelSetup's step array has this type.
 */
package com.huawei.deveco.hos.harmony.project.setup;

import com.android.tools.idea.gradle.project.sync.setup.module.ModuleSetupStep;
import com.huawei.deveco.hos.harmony.project.model.HarmonyModuleModel;

public abstract class HarmonyModuleSetupStep extends ModuleSetupStep<HarmonyModuleModel> {
}
