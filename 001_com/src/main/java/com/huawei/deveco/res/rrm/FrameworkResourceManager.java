/*
 * Supplies SDK attribute definitions for one module by asking the project's SdkAttrXmlManager on
 * every call, passing the module along; nothing is cached here.
 */
package com.huawei.deveco.res.rrm;

import com.huawei.deveco.res.dom.attribute.AttributeDefinitions;
import com.huawei.deveco.res.sdk.SdkAttrXmlManager;
import com.intellij.openapi.module.Module;

import org.jetbrains.annotations.NotNull;

/**
 * FrameworkResourceManager提供SDK中Attribute的定义。
 *
 */
public class FrameworkResourceManager {
    @NotNull
    private final Module myModule;

    public FrameworkResourceManager(@NotNull Module module) {
        this.myModule = module;
    }

    public AttributeDefinitions getAttributeDefinitions() {
        return SdkAttrXmlManager.getInstance(myModule.getProject()).getAttrDefinitions(myModule);
    }
}
