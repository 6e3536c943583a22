package com.huawei.deveco.res.ohos.rrm.base;

import com.google.common.collect.ListMultimap;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.ohos.common.item.HosResourceItem;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * This interface describes an object which can be queried for resources. The resources are organized by resource types,
 * and can be fetched by name
 */
public interface ResourceRepository {
    /**
     * Checks whether there are resources for the given type
     * @param type resource type
     * @return whether there are resources
     */
    boolean hasResources(ResourceType type);

    /**
     * Get resources for the given type
     * @param type resource type
     * @return list of resource item
     */
    @NotNull
    ListMultimap<String, HosResourceItem> getResources(ResourceType type);

    /**
     * Returns the items of one type with the given name. Unlike the type-only overload, no
     * non-null return is declared here.
     */
    List<HosResourceItem> getResources(ResourceType type, String resourceName);

    /**
     * The resource types held by this repository, never null by contract.
     */
    @NotNull
    Set<ResourceType> getResourceTypes();

    /**
     * Get all leaf repositories
     * @return the list of all leaf repositories
     */
    Collection<LoadableResourceRepository> getLeafResourceRepositories();
}
