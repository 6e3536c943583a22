/*
 * Module service that creates a LocalResourceManager for its module on first use and caches it. It
 * builds a new one if none exists yet or if the module's project has been disposed.
 */
package com.huawei.deveco.res.rrm;

import com.intellij.openapi.module.Module;

import org.jetbrains.annotations.NotNull;

/**
 * 按模块管理资源文件，根据给定的模块进行搜索。
 */
public class ModuleResourceManager
{
    private final Module myModule;
    private LocalResourceManager myLocalResourceManager;

    private ModuleResourceManager(@NotNull Module module) {
        this.myModule = module;
    }

    public static ModuleResourceManager getInstance(Module module) {
        return module.getService(ModuleResourceManager.class);
    }

    public LocalResourceManager getLocalResourceManager()
    {
        // When the project is disposed, a new manager is built instead of returning the one made
        // earlier.
        if(myLocalResourceManager == null || myModule.getProject().isDisposed()){
            myLocalResourceManager = new LocalResourceManager(myModule);
        }
        return myLocalResourceManager;
    }
}
