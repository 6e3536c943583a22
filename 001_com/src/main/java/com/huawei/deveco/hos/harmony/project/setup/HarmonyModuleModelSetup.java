/*
 * Builds the per-module sync setup for a HarmonyModuleModel by handing an array of
 * HarmonyModuleSetupStep objects to BaseSetup.
 */
package com.huawei.deveco.hos.harmony.project.setup;

import com.android.tools.idea.gradle.project.sync.setup.module.common.BaseSetup;
import com.huawei.deveco.hos.harmony.project.model.HarmonyModuleModel;
import com.huawei.deveco.hos.harmony.project.setup.content.ModuleRootsContentSetupStep;
import com.huawei.deveco.hos.harmony.project.setup.dependency.DependenciesSetupStep;
import com.huawei.deveco.hos.harmony.project.setup.facet.ModuleHarmonyFacetSetupStep;
import com.huawei.deveco.hos.harmony.project.setup.output.CompilerHarmonyOutputModuleSetupStep;
import com.huawei.deveco.hos.harmony.project.setup.sdk.ModuleSdkSetupStep;

/*
 *配置
 * 模块设置：配置Harmony Module的设置
 *  依赖设置：配置依赖
 */
public class HarmonyModuleModelSetup extends BaseSetup<HarmonyModuleSetupStep, HarmonyModuleModel> {
    /**
     * Default steps, in array order: ModuleHarmonyFacetSetupStep, ModuleSdkSetupStep,
     * ModuleRootsContentSetupStep, DependenciesSetupStep, then
     * CompilerHarmonyOutputModuleSetupStep; BaseSetup receives them exactly as listed.
     */
    public HarmonyModuleModelSetup() {
        this(new HarmonyModuleSetupStep[]{
            new ModuleHarmonyFacetSetupStep(),
            new ModuleSdkSetupStep(),
            new ModuleRootsContentSetupStep(),
            new DependenciesSetupStep(),
            new CompilerHarmonyOutputModuleSetupStep()});
    }

    /**
     * Takes a caller-chosen array, so a different list of steps can replace the default one.
     */
    public HarmonyModuleModelSetup(HarmonyModuleSetupStep[] harmonyModuleSetupSteps) {
        super(harmonyModuleSetupSteps);
    }
}
