package com.huawei.deveco.res.ohos.common.item;

import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.ResourceValue;
import com.huawei.deveco.res.common.config.Configurable;
import com.huawei.deveco.res.ohos.rrm.base.LoadableResourceRepository;
import com.huawei.deveco.res.utils.PathString;

import org.jetbrains.annotations.Nullable;

/**
 * A resource item is an individual resource available in a project.
 * It has a name and it may have an actual value.
 */
public interface HosResourceItem extends Configurable {
    /**
     * Returns the name of this resource item. This is the name used to access the value.
     */
    String getDisplayName();

    /**
     * Returns the original name of the resource item.
     *
     * @return original resource item name
     */
    String getOriginalName();

    /**
     * Returns the type of this resource.
     */
    ResourceType getType();

    /**
     * Returns unique item key which has format: type/displayName
     */
    String getKey();

    /**
     * Returns the source file of the resource item.
     */
    @Nullable
    PathString getSource();

    /**
     * Tells whether the resource item is a whole file rather than a value.
     *
     * @return true if the item is file based, otherwise false
     */
    boolean isFileBased();

    /**
     * Returns the source file of the resource item.
     */
    default PathString getOriginalSource() {
        // By default the original source is the same as the current source.
        return getSource();
    }

    /**
     * Implementations that have no repository throw here, so callers must know the item type.
     */
    default LoadableResourceRepository getRepository() {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the value of the resource item.
     *
     * @return resource value
     */
    @Nullable
    ResourceValue getResourceValue();
}
