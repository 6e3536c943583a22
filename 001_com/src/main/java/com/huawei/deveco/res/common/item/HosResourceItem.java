package com.huawei.deveco.res.common.item;

import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.ResourceValue;
import com.huawei.deveco.res.common.config.Configurable;
import com.huawei.deveco.res.rrm.base.LoadableResourceRepository;
import com.huawei.deveco.res.utils.PathString;

import org.jetbrains.annotations.Nullable;

/**
 * Harmony 资源框架中我们约定某些能表达Harmony需要的信息的东西是resource item
 */
public interface HosResourceItem extends Configurable {

    /**
     * Returns the resource name.
     */
    String getDisplayName();

    /**
     * Returns the name as it is defined in the original source (XML value, or binary resource
     * name.
     */
    String getOriginalName();

    /**
     * Returns the {@link ResourceType}.
     */
    ResourceType getType();

    /**
     * Returns a key that can be used to uniquely identify this resource item.
     */
    String getKey();

    /**
     * Returns the source File of this resource value item.
     */
    @Nullable
    PathString getSource();

    /**
     * Returns the original source file; by default the same as {@link #getSource()}.
     */
    default PathString getOriginalSource() {
        // May return null, since getSource is nullable.
        return getSource();
    }

    /**
     * Whether this resource item has been declared to be part of a file.
     */
    boolean isFileBased();

    /**
     * Returns the {@link LoadableResourceRepository} owning this {@link HosResourceItem}
     * Will throw UnsupportedOperationException if not overridden.
     */
    default LoadableResourceRepository getRepository() {
        // Items not owned by a repository must not call this. File-based items call it for their
        // value and source, so an override is required there.
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the resource value of this item.
     */
    @Nullable
    ResourceValue getResourceValue();
}
