/*
 * Base for repositories that report a modification count and notify a list of
 * MultiResourceRepository parents when their contents change. Each new instance takes the next
 * value of a shared static counter as its starting count, so later instances start higher;
 * subclasses can replace it through setModificationCount. Parents are added and removed under
 * resourceDirsLock. Both invalidation methods copy the parent list under that lock and then call
 * each parent after releasing it.
 */
package com.huawei.deveco.res.ohos.rrm;

import com.google.errorprone.annotations.concurrent.GuardedBy;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.ohos.rrm.base.AbstractResourceRepositoryWithLocking;
import com.huawei.deveco.res.ohos.rrm.base.LoadableResourceRepository;
import com.intellij.openapi.util.ModificationTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Repository hosting local resources, which reports modifications to an associated counter
 * and invalidates the caches of its parent repositories.
 */
public abstract class LocalResourceRepository extends AbstractResourceRepositoryWithLocking implements ModificationTracker {
    /**
     * Modification counter, incremented for each new repository.
     */
    protected static final AtomicLong OUR_MODIFICATION_COUNTER = new AtomicLong();
    /**
     * Guards only myParents; the item data is covered by itemMapLock in the superclass.
     */
    private final Object resourceDirsLock = new Object();
    @Nullable
    private List<MultiResourceRepository> myParents;
    /**
     * Modification count of this repository.
     */
    private volatile long myGeneration;

    protected LocalResourceRepository() {
        // If the shared counter stands at 5, this instance starts with count 6 and the counter
        // becomes 6.
        setModificationCount(OUR_MODIFICATION_COUNTER.incrementAndGet());
    }

    public void addParent(@NotNull MultiResourceRepository parent) {
        synchronized (resourceDirsLock) {
            if (myParents == null) {
                myParents = new ArrayList<>();
            }
            // Duplicates are kept, so a parent added twice is notified twice, and each
            // removeParent call removes only one occurrence.
            myParents.add(parent);
        }
    }

    public void removeParent(@NotNull MultiResourceRepository parent) {
        synchronized (resourceDirsLock) {
            if (myParents != null) {
                myParents.remove(parent);
            }
        }
    }

    @Override
    public long getModificationCount() {
        return myGeneration;
    }

    protected void setModificationCount(long modificationCount) {
        myGeneration = modificationCount;
    }

    @GuardedBy("itemMapLock")
    protected void invalidateParentCaches() {
        List<MultiResourceRepository> parents;
        synchronized (resourceDirsLock) {
            if (myParents == null) {
                return;
            }
            // Calling parents on a copy keeps resourceDirsLock released while they run, and lets
            // the list change during the calls.
            parents = new ArrayList<>(myParents);
        }
        for (MultiResourceRepository parent : parents) {
            parent.invalidateCache();
        }
    }

    @GuardedBy("itemMapLock")
    protected void invalidateParentCaches(@NotNull LoadableResourceRepository repository, @NotNull ResourceType... types) {
        List<MultiResourceRepository> parents;
        synchronized (resourceDirsLock) {
            if (myParents == null) {
                return;
            }
            parents = new ArrayList<>(myParents);
        }
        for (MultiResourceRepository parent : parents) {
            // Passes the changed repository and the affected types, so each parent can clear only
            // those entries.
            parent.invalidateCache(repository, types);
        }
    }
}
