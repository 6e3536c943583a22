package com.huawei.deveco.res.common;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A typed, named resource. Type and name are never null, but the value may be null and can be
 * replaced through setValue.
 */
public interface ResourceValue {
    /**
     * Returns the resource type.
     */
    @NotNull
    ResourceType getResourceType();
    /**
     * Returns the name of the resource.
     */
    @NotNull
    String getOriginalName();
    /**
     * Returns the value of the resource.
     *
     * @see #setValue(String)
     * @return the value
     */
    @Nullable
    String getValue();
    /**
     * Set value of the resource.
     *
     * @param value the value.
     */
    void setValue(@Nullable String value);
}
