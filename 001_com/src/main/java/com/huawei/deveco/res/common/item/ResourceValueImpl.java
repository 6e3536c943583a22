/*
 * Holds a resource's type, name and value. The type and name are fixed at construction, while the
 * value may be null and can be replaced.
 */
package com.huawei.deveco.res.common.item;

import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.ResourceValue;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A resource's type, name and value.
 */
public class ResourceValueImpl implements ResourceValue {
    private final ResourceType type;

    private final String name;

    /**
     * PsiHosResourceItem.getResourceValue builds a new instance on each call, so setting this
     * value there does not change the item itself.
     */
    private String value;

    public ResourceValueImpl(@NotNull ResourceType type, @NotNull String name, @Nullable String value) {
        this.type = type;
        this.name = name;
        this.value = value;
    }

    @NotNull
    @Override
    public ResourceType getResourceType() {
        return type;
    }

    @NotNull
    @Override
    public String getOriginalName() {
        return name;
    }

    @Nullable
    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(@Nullable String value) {
        this.value = value;
    }
}
