package com.huawei.deveco.res.rsi.source;

import com.huawei.deveco.res.rrm.LocalResourceRepository;
import com.huawei.deveco.res.rrm.ResourceRepositoryManager;
import com.huawei.deveco.res.utils.HarmonyModuleTypeUtil;
import com.intellij.openapi.module.Module;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A class representing the resources coming from a module.
 */
public class ModuleResourcesSource implements HosResourceSource {
    private final Module module;
    private final String packageName;
    private final SourceSet sourceSet;

    public ModuleResourcesSource(Module module, String packageName, SourceSet sourceSet) {
        this.module = module;
        this.packageName = packageName;
        this.sourceSet = sourceSet;
    }

    /**
     * Return the package name to use for the namespace of the resources in this source
     *
     * @return the package name, or null if there is no package name.
     */
    @Nullable
    @Override
    public String getPackageName() {
        return packageName;
    }

    @NotNull
    @Override
    public LocalResourceRepository getResourceRepository() {
        // TEST is checked first, so a HAR module's test source still gets the test app resources.
        // A null source set fails this check and is treated as main.
        if (SourceSet.TEST.equals(sourceSet)) {
            return ResourceRepositoryManager.getTestAppResources(module);
        }
        // HAR modules get their own module resources. Every other module type gets the app
        // resources.
        boolean isHarModule = HarmonyModuleTypeUtil.isHarModule(module);
        return isHarModule ? ResourceRepositoryManager.getModuleResources(module)
                : ResourceRepositoryManager.getAppResources(module);
    }

    public Module getModule() {
        return module;
    }
}
