package com.huawei.deveco.res.rrm;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.ListMultimap;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.item.HosResourceItem;
import com.huawei.deveco.res.rrm.base.LoadableResourceRepository;
import com.huawei.deveco.res.rrm.base.ResourceRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A repository that combines the resources of its children: the local repositories first, then the libraries and
 * the others, each child's items in its own order. The combined table is built on first use and dropped when a local
 * child reports a change.
 */
public abstract class MultiResourceRepository extends LocalResourceRepository {
    private final Object cacheLock = new Object();

    @NotNull
    private List<ResourceRepository> myChildren = ImmutableList.of();

    private final Map<ResourceType, ListMultimap<String, HosResourceItem>> myCachedMaps
        = new EnumMap<>(ResourceType.class);

    protected MultiResourceRepository() {
        super();
    }

    /**
     * Replaces the children; this repository is unregistered from the old local ones and registered with the new.
     *
     * @param localResources the repositories of the module and its dependencies
     * @param libraryResources the repositories of libraries
     * @param otherResources other repositories
     */
    protected void setChildren(@NotNull List<? extends LocalResourceRepository> localResources,
        @NotNull Collection<? extends ResourceRepository> libraryResources,
        @NotNull Collection<? extends ResourceRepository> otherResources) {
        for (ResourceRepository child : myChildren) {
            if (child instanceof LocalResourceRepository) {
                ((LocalResourceRepository) child).removeParent(this);
            }
        }
        List<ResourceRepository> children = new ArrayList<>(localResources);
        children.addAll(libraryResources);
        children.addAll(otherResources);
        myChildren = ImmutableList.copyOf(children);
        for (ResourceRepository child : myChildren) {
            if (child instanceof LocalResourceRepository) {
                ((LocalResourceRepository) child).addParent(this);
            }
        }
        invalidateCache();
    }

    @NotNull
    public List<ResourceRepository> getChildren() {
        return myChildren;
    }

    /**
     * Drops the whole combined table and tells the parents.
     */
    public void invalidateCache() {
        synchronized (cacheLock) {
            myCachedMaps.clear();
        }
        setModificationCount(OUR_MODIFICATION_COUNTER.incrementAndGet());
        invalidateParentCaches();
    }

    /**
     * Drops the combined table of the given types, after a change in the given child.
     *
     * @param repository the child that changed
     * @param types the types that changed
     */
    public void invalidateCache(@NotNull LoadableResourceRepository repository, @NotNull ResourceType... types) {
        synchronized (cacheLock) {
            for (ResourceType type : types) {
                myCachedMaps.remove(type);
            }
        }
        setModificationCount(OUR_MODIFICATION_COUNTER.incrementAndGet());
        invalidateParentCaches(repository, types);
    }

    @Override
    protected ListMultimap<String, HosResourceItem> doGetResources(ResourceType type) {
        synchronized (cacheLock) {
            ListMultimap<String, HosResourceItem> map = myCachedMaps.get(type);
            if (map == null) {
                map = LinkedListMultimap.create();
                for (ResourceRepository child : myChildren) {
                    map.putAll(child.getResources(type));
                }
                myCachedMaps.put(type, map);
            }
            return map;
        }
    }

    @Override
    public Collection<LoadableResourceRepository> getLeafResourceRepositories() {
        Set<LoadableResourceRepository> leaves = new LinkedHashSet<>();
        for (ResourceRepository child : myChildren) {
            leaves.addAll(child.getLeafResourceRepositories());
        }
        return leaves;
    }
}
