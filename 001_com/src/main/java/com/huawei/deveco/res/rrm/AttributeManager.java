/*
 * Module service that creates one FrameworkResourceManager for its module the first time it is
 * asked and reuses it afterwards. getInstance gets the service from the module, and
 * getResourceManager returns the cached manager.
 */
package com.huawei.deveco.res.rrm;

import com.intellij.openapi.module.Module;

import org.jetbrains.annotations.NotNull;

/**
 * 管理Attribute定义。
 */
public class AttributeManager {
    private final Module myModule;
    private FrameworkResourceManager myFrameworkResourceManager;

    private AttributeManager(@NotNull Module module) {
        this.myModule = module;
    }

    public static AttributeManager getInstance(Module module) {
        return module.getService(AttributeManager.class);
    }

    public FrameworkResourceManager getResourceManager()
    {
        // The manager is built on first use with the stored module and kept for later calls.
        if (myFrameworkResourceManager == null) {
            myFrameworkResourceManager = new FrameworkResourceManager(this.myModule);
        }
        return myFrameworkResourceManager;
    }
}
