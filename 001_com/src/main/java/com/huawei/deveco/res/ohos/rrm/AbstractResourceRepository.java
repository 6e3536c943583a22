/*
 * Turns one abstract per-type lookup, doGetResources, into the query methods of a resource
 * repository. Each query calls doGetResources and treats a null result as having no resources, so
 * callers get empty collections instead of null. Items that are found are copied into immutable
 * Guava collections. getResourceTypes builds its answer by calling hasResources once for every
 * ResourceType value.
 */
package com.huawei.deveco.res.ohos.rrm;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Sets;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.ohos.common.item.HosResourceItem;
import com.huawei.deveco.res.ohos.rrm.base.ResourceRepository;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * This class provides default implementation of some of the {@link ResourceRepository} methods.
 */
public abstract class AbstractResourceRepository implements ResourceRepository {
    /**
     * Returns the resources of the given type, or null if there are none.
     */
    protected abstract ListMultimap<String, HosResourceItem> doGetResources(
            ResourceType type);

    @Override
    public boolean hasResources(ResourceType type) {
        ListMultimap<String, HosResourceItem> multimap = doGetResources(type);
        // An empty multimap counts the same as null, so a type whose map exists but holds nothing
        // is reported as absent.
        return multimap != null && !multimap.isEmpty();
    }

    @Override
    @NotNull
    public ListMultimap<String, HosResourceItem> getResources(ResourceType type) {
        ListMultimap<String, HosResourceItem> multimap = doGetResources(type);
        // Null yields a fresh empty multimap; otherwise an immutable copy is returned, so callers
        // cannot change the repository's map through the result.
        return multimap == null ? ArrayListMultimap.create() : ImmutableListMultimap.copyOf(multimap);
    }

    @Override
    @NotNull
    public List<HosResourceItem> getResources(ResourceType type,
                                              String resourceName) {
        ListMultimap<String, HosResourceItem> multimap = doGetResources(type);
        if (multimap == null) {
            return ImmutableList.of();
        }
        List<HosResourceItem> items = multimap.get(resourceName);
        // A name with no items gives an empty immutable list; found items are copied, so later
        // changes to the map do not show in the returned list.
        return items == null ? ImmutableList.of() : ImmutableList.copyOf(items);
    }

    @Override
    @NotNull
    public Set<ResourceType> getResourceTypes() {
        EnumSet<ResourceType> result = EnumSet.noneOf(ResourceType.class);
        for (ResourceType type : ResourceType.values()) {
            if (hasResources(type)) {
                result.add(type);
            }
        }
        return Sets.immutableEnumSet(result);
    }
}
