/*
 * Defines a resource repository loaded from one origin path, which resolves relative resource
 * paths to source files and resource URLs. By default it reports itself as its only leaf
 * repository, and the original source file lookup falls back to getSourceFile with the same
 * arguments.
 */
package com.huawei.deveco.res.rrm.base;

import com.huawei.deveco.res.utils.PathString;

import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 资源仓库的基础接口类
 *
 */
public interface LoadableResourceRepository extends ResourceRepository {
    /**
     * 获取资源源路径
     *
     * @return 资源源路径
     */
    @NotNull
    Path getOrigin();

    @Override
    default Collection<LoadableResourceRepository> getLeafResourceRepositories() {
        return Collections.singletonList(this);
    }

    @Nullable
    default PathString getOriginalSourceFile(@NotNull String relativeResourcePath, boolean isFileResource) {
        return getSourceFile(relativeResourcePath, isFileResource);
    }

    @NotNull
    PathString getSourceFile(@NotNull String relativeResourcePath, boolean isFileResource);

    @NotNull
    String getResourceUrl(@NotNull String relativeResourcePath);
}
