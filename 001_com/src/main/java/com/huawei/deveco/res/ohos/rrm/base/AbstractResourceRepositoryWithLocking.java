package com.huawei.deveco.res.ohos.rrm.base;

import com.google.common.collect.ListMultimap;
import com.google.errorprone.annotations.concurrent.GuardedBy;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.ohos.common.item.HosResourceItem;
import com.huawei.deveco.res.ohos.rrm.AbstractResourceRepository;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Wraps each read accessor of the base repository in the lock that subclasses change their item
 * maps under. The lock is released on return, so iterating a returned collection afterwards is not
 * covered by it.
 */
public abstract class AbstractResourceRepositoryWithLocking extends AbstractResourceRepository {
    /**
     * One monitor for all repositories: code that changes the item maps takes it, and a parent
     * reading its children already holds it, so the reads here are consistent.
     */
    protected static final Object itemMapLock = new Object();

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

    @NotNull
    @Override
    public List<HosResourceItem> getResources(
            @NotNull ResourceType type,
            @NotNull String name) {
        synchronized (itemMapLock) {
            return super.getResources(type, name);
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
