/*
 * Describes a repository loaded from one place on disk. It reports its origin path, maps a
 * relative resource path to a source file and a file name to a resource URL, and counts as its own
 * single leaf.
 */
package com.huawei.deveco.res.ohos.rrm.base;

import com.huawei.deveco.res.utils.PathString;

import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LoadableResourceRepository extends ResourceRepository {
    @NotNull
    Path getOrigin();

    @NotNull
    PathString getSourceFile(@NotNull String relativeResourcePath, boolean forFileResource);

    @Override
    default Collection<LoadableResourceRepository> getLeafResourceRepositories() {
        // A loadable repository has no child repositories, so its leaf list holds only itself.
        return Collections.singletonList(this);
    }

    @Nullable
    default PathString getOriginalSourceFile(@NotNull String relativeResourcePath, boolean forFileResource) {
        return getSourceFile(relativeResourcePath, forFileResource);
    }

    @NotNull
    String getResourceUrl(@NotNull String fileName);
}
