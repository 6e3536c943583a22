/*
 * Serializes the inherited resource queries of AbstractResourceRepository by running each one
 * inside a synchronized block on one private monitor, then delegating unchanged to the superclass.
 */
package com.huawei.deveco.res.rrm.base;

import com.google.common.collect.ListMultimap;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.item.HosResourceItem;
import com.huawei.deveco.res.rrm.AbstractResourceRepository;

import java.util.List;
import java.util.Set;

import javax.annotation.concurrent.GuardedBy;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractResourceRepositoryWithLocking extends AbstractResourceRepository {
    /**
     * Private monitor shared by all four overrides; it is held only for the superclass call, so
     * callers use the returned multimap, list or set after the lock has been released.
     */
    private final Object itemMapLock = new Object();

    @Override
    @GuardedBy("itemMapLock")
    public boolean hasResources(ResourceType type) {
        synchronized (itemMapLock) {
            return super.hasResources(type);
        }
    }

    @Override
    @GuardedBy("itemMapLock")
    @NotNull
    public ListMultimap<String, HosResourceItem> getResources(ResourceType type) {
        synchronized (itemMapLock) {
            return super.getResources(type);
        }
    }

    @Override
    @NotNull
    public List<HosResourceItem> getResources(@NotNull ResourceType type, @NotNull String key) {
        synchronized (itemMapLock) {
            return super.getResources(type, key);
        }
    }

    @Override
    @GuardedBy("itemMapLock")
    @NotNull
    public Set<ResourceType> getResourceTypes() {
        synchronized (itemMapLock) {
            return super.getResourceTypes();
        }
    }
}
