/*
 * Applies per-module Harmony models during sync. For each module known to the models provider,
 * importData looks up a model by the module's name. If one exists, it builds a setup context for
 * that module and passes the context and the model to the module setup object. Modules with no
 * matching entry are left untouched. The collaborators are fixed at construction: the no-argument
 * constructor creates default ones, and the second constructor takes them from the caller.
 */
package com.huawei.deveco.hos.harmony.project.service;

import com.android.tools.idea.gradle.project.sync.ModuleSetupContext;
import com.android.tools.idea.gradle.project.sync.idea.data.service.ModuleModelDataService;
import com.huawei.deveco.hos.harmony.project.common.HarmonyProjectKeys;
import com.huawei.deveco.hos.harmony.project.model.HarmonyModuleModel;
import com.huawei.deveco.hos.harmony.project.setup.HarmonyModuleModelSetup;
import com.intellij.openapi.externalSystem.model.DataNode;
import com.intellij.openapi.externalSystem.model.Key;
import com.intellij.openapi.externalSystem.service.project.IdeModifiableModelsProvider;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.util.Collection;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Service that imports the module data into the Harmony project.
 */
public class HarmonyModuleModelService extends ModuleModelDataService<HarmonyModuleModel> {
    @NotNull
    private final HarmonyModuleModelSetup myModuleSetup;
    @NotNull
    private final ModuleSetupContext.Factory myModuleSetupContextFactory;

    public HarmonyModuleModelService() {
        this(new HarmonyModuleModelSetup(), new ModuleSetupContext.Factory());
    }

    public HarmonyModuleModelService(@NotNull HarmonyModuleModelSetup moduleSetup,
                                     @NotNull ModuleSetupContext.Factory moduleSetupContextFactory) {
        myModuleSetup = moduleSetup;
        myModuleSetupContextFactory = moduleSetupContextFactory;
    }

    @NotNull
    @Override
    public Key<HarmonyModuleModel> getTargetDataKey() {
        return HarmonyProjectKeys.HARMONY_MODULE_MODEL;
    }

    @Override
    protected void importData(@NotNull Collection<DataNode<HarmonyModuleModel>> toImport,
                              @NotNull Project project,
                              @NotNull IdeModifiableModelsProvider modelsProvider,
                              @NotNull Map<String, HarmonyModuleModel> modelsByModuleName) {
        // Iterates the provider's modules rather than toImport, so a model is applied only when
        // its key in modelsByModuleName equals a module name exactly.
        for (Module module : modelsProvider.getModules()) {
            HarmonyModuleModel model = modelsByModuleName.get(module.getName());

            if (model != null) {
                // This module has a Harmony model: set it up.
                ModuleSetupContext context = myModuleSetupContextFactory.create(module, modelsProvider);
                myModuleSetup.setUpModule(context, model);
            }
        }
    }
}
