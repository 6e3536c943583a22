package com.huawei.deveco.res.ohos.usage;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;

import org.jetbrains.annotations.NotNull;

/**
 * Provides usage range for resource usage query.
 */
public class ModuleModelScopeProviderImpl {
    private final ModuleModel myModule;
    /**
     * This is built lazily on the first request and reused afterwards.
     */
    private ModuleModelWithDependentsScope myModuleModelWithDependentsScope;

    public ModuleModelScopeProviderImpl(@NotNull ModuleModel module) {
        myModule = module;
    }

    /**
     * Gets resource usage range with current module and its dependencies resources.
     *
     * @return {@link ModuleModelWithDependentsScope} usage range
     */
    public ModuleModelWithDependentsScope getModuleModelWithDependentsScope() {
        // The scope is built from myModule on the first call; every later call returns that same
        // instance.
        if (myModuleModelWithDependentsScope == null) {
            myModuleModelWithDependentsScope = new ModuleModelWithDependentsScope(myModule);
        }

        return myModuleModelWithDependentsScope;
    }
}
