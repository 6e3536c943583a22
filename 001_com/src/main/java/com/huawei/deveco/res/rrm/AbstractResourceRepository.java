/*
 * Answers resource queries by type and name through one abstract hook, doGetResources, which a
 * subclass implements to return a name-keyed multimap for a type, or null. The public queries
 * treat a null map the same as an empty one and copy what they return, so callers never hold the
 * subclass's own map. getResourceTypes calls hasResources for every ResourceType constant, so it
 * calls the hook once per type.
 */
package com.huawei.deveco.res.rrm;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Sets;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.item.HosResourceItem;
import com.huawei.deveco.res.rrm.base.ResourceRepository;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Superclass for resource repositories supporting fetching resources of a particular resource type.
 *
 */
public abstract class AbstractResourceRepository implements ResourceRepository
{
    /** Computes the map of resources of the given type, or null if there is none. Called from {@link #getResources}. */
    protected abstract ListMultimap<String, HosResourceItem> doGetResources(ResourceType type);

    @Override
    public boolean hasResources(@NotNull ResourceType type) {
        // A null map means this type has no resources, so it answers the same as an empty map.
        ListMultimap<String, HosResourceItem> items = doGetResources(type);
        if(items == null) {
            return false;
        }

        return !items.isEmpty();
    }

    @NotNull
    @Override
    public ListMultimap<String, HosResourceItem> getResources(@NotNull ResourceType type) {
        ListMultimap<String, HosResourceItem> items = doGetResources(type);
        if(items == null){
            // With no map for the type, an empty multimap is returned rather than null, which
            // keeps the NotNull contract.
            return ArrayListMultimap.create();
        }
        // The immutable copy is a snapshot, so later changes to the subclass's map are not seen
        // through the result.
        return ImmutableListMultimap.copyOf(items);
    }

    @NotNull
    @Override
    public List<HosResourceItem> getResources(@NotNull ResourceType type, @NotNull String resourceName) {
        ListMultimap<String, HosResourceItem> items = doGetResources(type);
        if(items == null){
            return ImmutableList.of();
        }
        List<HosResourceItem> list = items.get(resourceName);
        if(list == null){
            return ImmutableList.of();
        }
        // The list is copied, so the caller gets a snapshot for this name that it cannot modify.
        return ImmutableList.copyOf(list);
    }

    @NotNull
    @Override
    public Set<ResourceType> getResourceTypes() {
        // An EnumSet keeps the types in declaration order, and the result is then wrapped as an
        // immutable enum set.
        EnumSet<ResourceType> result = EnumSet.noneOf(ResourceType.class);
        for(ResourceType type : ResourceType.values()){
            if(hasResources(type)){
                result.add(type);
            }
        }

        return Sets.immutableEnumSet(result);
    }
}
