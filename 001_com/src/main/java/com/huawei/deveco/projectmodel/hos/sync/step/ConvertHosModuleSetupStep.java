/*
 * Runs as a post-sync module setup step and links each IDE Module to its HosModuleModel so the
 * model can reach the module later. Modules whose model is missing, or is not a HosModuleModel,
 * are left unchanged.
 */
package com.huawei.deveco.projectmodel.hos.sync.step;

import com.android.tools.idea.gradle.project.sync.setup.post.ModuleSetupStep;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.huawei.deveco.projectmodel.hos.utils.ModuleUtil;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ConvertHosModuleSetupStep extends ModuleSetupStep {
    @Override
    public void setUpModule(@NotNull Module module, @Nullable ProgressIndicator progressIndicator) {
        // orElse(null) turns an absent model into null, and the instanceof test below rejects null
        // along with other ModuleModel types.
        ModuleModel moduleModel = ModuleUtil.getModuleModel(module).orElse(null);
        if (!(moduleModel instanceof HosModuleModel)) {
            return;
        }
        HosModuleModel hosModuleModel = (HosModuleModel) moduleModel;
        hosModuleModel.setModule(module);
    }
}
