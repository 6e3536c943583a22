/*
 * Merges a module's local resource repository with library (HAR) repositories into one
 * MultiResourceRepository. create registers the project root listener and then builds the
 * repository. In that build, the local list is the single repository from
 * ResourceRepositoryManager.getProjectResources. updateRoots clears the cached merged data,
 * replaces the children, and, when ProjectRootListener reports that the project uses libraries,
 * asks ResourceTableClassService to refresh the module. Lookups by type are serialized on a static
 * lock that every instance shares.
 */
package com.huawei.deveco.res.rrm;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ListMultimap;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.item.HosResourceItem;
import com.huawei.deveco.res.rrm.base.HarResourceRepository;
import com.huawei.deveco.res.rrm.listener.ProjectRootListener;
import com.huawei.deveco.res.rsi.service.ResourceTableClassService;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Merged resource repository for resources.
 *
 */
public class AppResourceRepository extends MultiResourceRepository
{
    /**
     * The lock is static and protected, so getResources calls on every app repository, and on any
     * subclass that uses it, run one at a time.
     */
    protected static final Object ITEM_MAP_LOCK = new Object();
    /**
     * The log tag comes from MultiResourceRepository, not from this class.
     */
    private static final Logger LOG = Logger.getInstance(LogLabelUtil.getTag(MultiResourceRepository.class));

    protected AppResourceRepository(@NotNull Module module,
        @NotNull List<LocalResourceRepository> localRepositories,
        @NotNull Collection<HarResourceRepository> harRepositories) {
        super();
        // The module argument is not stored, and the children are set from the local and HAR
        // repositories with an empty third collection.
        setChildren(localRepositories, harRepositories, Collections.emptyList());
    }

    /**
     * Creates a new resource repository for the given module,
     * combining its local resource repositories with the given
     * library repositories.
     */
    @NotNull
    static AppResourceRepository create(Module module, @NotNull Collection<HarResourceRepository> harRepositories) {
        Project project = module.getProject();
        // The project root listener is registered for the project before the repository is built.
        ProjectRootListener.ensureSubscribed(project);
        List<LocalResourceRepository> moduleResources = computeLocalRepositories(module);
        return new AppResourceRepository(module, moduleResources, harRepositories);
    }

    /**
     * Gets the list of local resource repositories.
     */
    private static List<LocalResourceRepository> computeLocalRepositories(@NotNull Module module) {
        // The local list holds exactly one element: the project resources repository for the
        // module.
        return ImmutableList.of(ResourceRepositoryManager.getProjectResources(module));
    }

    void updateRoots(@NotNull Collection<? extends HarResourceRepository> libResources, Module module) {
        // The local repositories are computed again, so a replaced project repository is picked
        // up.
        final List<LocalResourceRepository> localResources = computeLocalRepositories(module);
        updateRoots(localResources, libResources, module);
    }

    void updateRoots(
        @NotNull List<? extends LocalResourceRepository> localResources,
        @NotNull Collection<? extends HarResourceRepository> harResources,
        Module module) {
        // The cache is invalidated before the children are swapped, so no merged result built from
        // the old children remains.
        invalidateCache();

        setChildren(localResources, harResources, ImmutableList.of());
        // 将工程用的res资源重新映射到res$java和res$kt文件，以父模块资源为准
        if (ProjectRootListener.getIsProjectUseLib()) {
            ResourceTableClassService.getInstance(module.getProject()).refresh(module);
        }
    }

    @NotNull
    @Override
    public ListMultimap<String, HosResourceItem> getResources(@NotNull ResourceType type) {
        // The immutable copy made in the superclass is built while this shared lock is held.
        synchronized (ITEM_MAP_LOCK) {
            return super.getResources(type);
        }
    }
}
