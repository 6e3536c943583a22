/*
 * Gives fixed values for ResourceSourceFile. The relative path and configuration are stored at
 * construction. The repository is read from the configuration each time it is asked for.
 */
package com.huawei.deveco.res.rsi.file;

import com.huawei.deveco.res.rrm.base.LoadableResourceRepository;
import com.huawei.deveco.res.rrm.base.RepositoryConfiguration;

import org.jetbrains.annotations.NotNull;

/**
 * {@link ResourceSourceFile} 的简单实现。
 */
public class ResourceSourceFileImpl implements ResourceSourceFile {
    private final String relativePath;
    private final RepositoryConfiguration configuration;

    public ResourceSourceFileImpl(String relativePath,
                                  @NotNull
                                      RepositoryConfiguration configuration) {
        this.relativePath = relativePath;
        this.configuration = configuration;
    }

    @Override
    public String getRelativePath() {
        return relativePath;
    }

    @Override
    public RepositoryConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public LoadableResourceRepository getResourceRepository() {
        // The repository is not stored, so the result follows whatever repository the
        // configuration returns at call time.
        return configuration.getRepository();
    }
}
