/*
 * Holds one resource reference's type, field name and module, all set once in the constructor. The
 * quick-fix provider reads the type and field name to pick and build its create fixes.
 */
package com.huawei.deveco.res.inspection.checkresource;

import com.huawei.deveco.res.common.ResourceType;
import com.intellij.openapi.module.Module;

public class ResourceFieldInfo {
    private final ResourceType resourceType;
    private final String fieldName;
    private final Module resolvedModule;

    public ResourceFieldInfo(ResourceType resourceType, String fieldName, Module resolvedModule) {
        this.resourceType = resourceType;
        this.fieldName = fieldName;
        this.resolvedModule = resolvedModule;
    }

    public ResourceType getResourceType() {
        return resourceType;
    }

    public String getFieldName() {
        return fieldName;
    }

    public Module getResolvedModule() {
        return resolvedModule;
    }

}
