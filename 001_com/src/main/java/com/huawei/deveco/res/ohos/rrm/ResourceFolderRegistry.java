/*
 * Keeps one ResourceFolderRepository per resource directory of a project, created on first request
 * and reused afterwards. get first checks that the directory belongs to the given module, then
 * looks the directory up in a Guava cache and builds the repository through
 * ResourceFolderRepository.create on a miss. getIfPresent and getCached only read the cache and
 * never create an entry. The registry is obtained as a project service, and disposing it empties
 * the cache.
 */
package com.huawei.deveco.res.ohos.rrm;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.deveco.res.utils.CacheUtils;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 用于创建和重用{@code ResourceFolderRepository}实例的集中式注册表。
 */
public class ResourceFolderRegistry implements Disposable {
    private static final Logger LOG = LogLabelUtil.getLogger(ResourceFolderRegistry.class);

    /**
     * Built with no size limit or expiry, so entries leave only through invalidateAll in dispose.
     */
    @NotNull
    private final Cache<VirtualFile, ResourceFolderRepository> myCache = CacheBuilder.newBuilder().build();
    private final Project project;

    public ResourceFolderRegistry(Project project) {
        this.project = project;
    }

    @NotNull
    public static ResourceFolderRegistry getInstance(@NotNull Project project) {
        return project.getService(ResourceFolderRegistry.class);
    }

    public Project getProject() {
        return project;
    }

    @Override
    public void dispose() {
        myCache.invalidateAll();
    }

    @NotNull
    public ResourceFolderRepository get(@NotNull ModuleModel module, @NotNull VirtualFile dir) {
        ModuleModel findModuleModel = ModuleUtils.findModuleModelByVirtualFile(project, dir);
        if (!module.equals(findModuleModel)) {
            LOG.warn("The module transferred by the method is different from the module obtained from the virtualFile");
            throw new IllegalArgumentException("The module is different from the module obtained from the virtualFile");
        }

        return CacheUtils.getAndUnwrap(myCache, dir, () -> doComputeRepository(module, dir));
    }

    public ResourceFolderRepository getIfPresent(@NotNull VirtualFile dir) {
        return myCache.getIfPresent(dir);
    }

    private ResourceFolderRepository doComputeRepository(@NotNull ModuleModel module, @NotNull VirtualFile dir) {
        return ResourceFolderRepository.create(module, dir);
    }

    @Nullable
    public CachedRepositories getCached(@NotNull VirtualFile directory) {
        ResourceFolderRepository namespaced = myCache.getIfPresent(directory);
        // Wraps a cache hit, and returns null rather than an empty wrapper when the directory has
        // no repository yet.
        return namespaced == null ? null : new CachedRepositories(namespaced);
    }

    /**
     * {@code ResourceFolderRegistry}用于返回缓存的用户所请求的资源目录存储。
     */
    public static final class CachedRepositories {
        @Nullable
        public final ResourceFolderRepository namespaced;

        public CachedRepositories(@Nullable ResourceFolderRepository namespaced) {
            this.namespaced = namespaced;
        }
    }
}
