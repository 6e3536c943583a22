/*
 * Keeps one ResourceFolderRepository per resource directory of a project, built lazily the first
 * time get asks for it and reused afterwards. get first checks that the directory belongs to the
 * given module, then looks the directory up in a Guava cache and builds the repository through
 * ResourceFolderRepository.create on a miss. getIfPresent and getCached only read the cache and
 * never build anything. dispose empties the cache.
 */
package com.huawei.deveco.res.rrm;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.huawei.deveco.res.utils.CacheUtils;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A project-level cache of resource repositories for resource folders.
 * Resource repositories are computed lazily on demand.
 */
public class ResourceFolderRegistry implements Disposable {
    private static final Logger LOG = Logger.getInstance(LogLabelUtil.getTag(ResourceFolderRegistry.class));

    /**
     * 保存项目中的VFS中的目录及其对应的Repository
     */
    @NotNull
    private final Cache<VirtualFile, ResourceFolderRepository> myCache = CacheBuilder.newBuilder().build();
    private final Project project;

    public ResourceFolderRegistry(Project project) {
        this.project = project;
    }

    @NotNull
    public static ResourceFolderRegistry getInstance(@NotNull Project project) {
        // The registry is a project service, so every caller of one project shares the same cache.
        return project.getService(ResourceFolderRegistry.class);
    }

    /**
     * 生命周期方法
     */
    @Override
    public void dispose() {
        // Drops every cached repository; a later get would build a fresh one for its directory.
        myCache.invalidateAll();
    }

    /**
     * Returns the resource repository for the given resource directory.
     *
     * @param module 资源目录的所属module
     * @param dir 资源目录
     * @return 资源目录对应的 ResourceFolderRepository, never null
     */
    @NotNull
    public ResourceFolderRepository get(@NotNull Module module, @NotNull VirtualFile dir) {
        Module dirModule = ModuleUtilCore.findModuleForFile(dir, project);
        // A directory outside every module gives a null dirModule, which fails this check too; the
        // message then names the directory instead of a module.
        if (!module.equals(dirModule)) {
            String dirInfo;
            if (null != dirModule) {
                dirInfo = dirModule.getName();
            } else {
                LOG.warn("the module from the file is null,get name of file");
                dirInfo = dir.getName();
            }
            LOG.warn(String.format(Locale.ROOT, "The module [%s] is different from the module [%s] obtained from the virtualFile",
                    module.getName(), dirInfo));
            throw new IllegalArgumentException("The module is different from the module obtained from the virtualFile");
        }
        // The key is the directory alone, so the module check above keeps one repository from
        // being cached for a directory under a different module; the loader runs only on a cache
        // miss.
        return CacheUtils.getAndUnwrap(myCache, dir, () -> doComputeRepository(module, dir));
    }

    /**
     * Returns the resource repository for the given resource directory if it was previously cached. Otherwise, returns
     * null.
     *
     * @param dir 资源目录
     * @return 资源目录对应的 ResourceFolderRepository, may be null
     */
    public ResourceFolderRepository getIfPresent(@NotNull VirtualFile dir) {
        // Unlike get, a miss returns null and builds nothing.
        return myCache.getIfPresent(dir);
    }

    private ResourceFolderRepository doComputeRepository(@NotNull Module module, @NotNull VirtualFile dir) {
        return ResourceFolderRepository.create(module, dir);
    }

    @Nullable
    public CachedRepositories getCached(@NotNull VirtualFile directory) {
        ResourceFolderRepository namespaced = myCache.getIfPresent(directory);
        // Because null is returned on a miss, a CachedRepositories built here always holds a
        // non-null repository.
        return namespaced == null ? null : new CachedRepositories(namespaced);
    }

    public static final class CachedRepositories {
        @Nullable
        public final ResourceFolderRepository namespaced;

        public CachedRepositories(@Nullable ResourceFolderRepository namespaced) {
            this.namespaced = namespaced;
        }
    }
}
