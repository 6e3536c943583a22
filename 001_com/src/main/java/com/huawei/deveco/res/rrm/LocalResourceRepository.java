/*
 * Base for local resource repositories that keep a generation number and a list of parent
 * MultiResourceRepository objects whose caches must be invalidated when this repository changes.
 * Each new instance takes its first generation from a counter shared by all instances, and
 * subclasses change it through setModificationCount. The parent list is guarded by
 * resourceDirsLock. Invalidation copies the list under that lock and calls the parents after
 * releasing it. Data binding lookups return null by default, and EmptyRepository is a variant that
 * holds no resources.
 */
package com.huawei.deveco.res.rrm;

import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ListMultimap;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.item.HosResourceItem;
import com.huawei.deveco.res.databind.res.HosDataBindingInfo;
import com.huawei.deveco.res.rrm.base.AbstractResourceRepositoryWithLocking;
import com.huawei.deveco.res.rrm.base.LoadableResourceRepository;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

import org.jetbrains.annotations.NotNull;

/**
 * 本地资源仓库实现类。
 */
public abstract class LocalResourceRepository extends AbstractResourceRepositoryWithLocking implements ModificationTracker
{
    /**
     * The counter is shared by all local repositories, so each new instance gets a distinct
     * starting generation: the first one built gets 1, the second gets 2.
     */
    protected static final AtomicLong OUR_MODIFICATION_COUNTER = new AtomicLong();
    /** 资源Directory访问更新的锁 */
    private final Object resourceDirsLock = new Object();
    /**
     * The list is created on the first addParent; null means no parent has been added yet.
     */
    @Nullable private List<MultiResourceRepository> myParents;
    /**
     * The field is volatile, so getModificationCount sees the latest value set on any thread
     * without taking a lock.
     */
    private volatile long myGeneration;

    /** 一个Module的资源目录 */
    @Nullable
    @GuardedBy("resourceDirsLock")
    private Set<VirtualFile> myResourceDirs;

    protected LocalResourceRepository() {
        // A fresh generation from the shared counter is assigned to each instance at construction.
        setModificationCount(OUR_MODIFICATION_COUNTER.incrementAndGet());
    }

    /**
     * Adds a parent repository whose caches are invalidated together with this repository.
     */
    public void addParent(@NotNull MultiResourceRepository parent) {
        synchronized (resourceDirsLock) {
            if (myParents == null) {
                myParents = new ArrayList<>();
            }
            // Duplicates are kept: adding the same parent twice stores it twice, so it is
            // invalidated twice.
            myParents.add(parent);
        }
    }

    /** Removes a parent repository. */
    public void removeParent(@NotNull MultiResourceRepository parent) {
        synchronized (resourceDirsLock) {
            if (myParents != null) {
                // ArrayList.remove drops only the first matching occurrence, so a parent added
                // twice needs two removals.
                myParents.remove(parent);
            }
        }
    }

    /** Returns the current generation of this repository. */
    @Override
    public long getModificationCount() {
        // The value is the generation set by setModificationCount; ModificationTracker users
        // compare it between calls to detect changes.
        return myGeneration;
    }

    /** Sets integer used by {@link #getModificationCount}. */
    protected void setModificationCount(long newValue) {
        this.myGeneration = newValue;
    }

    @GuardedBy("itemMapLock")
    protected void invalidateParentCaches() {
        List<MultiResourceRepository> parents;
        synchronized (resourceDirsLock) {
            // The parents are copied under the lock and invalidated after it is released, so a
            // concurrent addParent or removeParent cannot disturb the loop.
            parents = myParents == null ? null : new ArrayList<>(myParents);
        }
        if (parents != null) {
            for (MultiResourceRepository parent : parents) {
                parent.invalidateCache();
            }
        }
    }

    /**
     * Invalidates the caches of every parent for the given leaf repository and resource types.
     */
    @GuardedBy("itemMapLock")
    public void invalidateParentCaches(@NotNull LoadableResourceRepository leaf, @NotNull ResourceType... types) {
        // This uses the same copy-then-call pattern; each parent gets the leaf and the types
        // exactly as passed, including an empty types array.
        List<MultiResourceRepository> parents;
        synchronized (resourceDirsLock) {
            parents = myParents == null ? null : new ArrayList<>(myParents);
        }
        if (parents != null) {
            for (MultiResourceRepository parent : parents) {
                parent.invalidateCache(leaf, types);
            }
        }
    }

    @Nullable
    public Map<String, HosDataBindingInfo> getDataBindingResourceFiles() {
        // By default there are no data binding files; null means none.
        return null;
    }

    @Nullable
    public HosDataBindingInfo getDataBindingInfoForLayout(String qualifiedLayoutName) {
        return null;
    }

    /** Implementation of {@link LocalResourceRepository} without any resources. */
    public static final class EmptyRepository extends LocalResourceRepository {
        @Override
        protected ListMultimap<String, HosResourceItem> doGetResources(ResourceType type) {
            // The empty immutable map makes hasResources false for every type, so getResourceTypes
            // returns an empty set.
            return ImmutableListMultimap.of();
        }

        @Override
        public Collection<LoadableResourceRepository> getLeafResourceRepositories() {
            return Collections.emptyList();
        }
    }
}
