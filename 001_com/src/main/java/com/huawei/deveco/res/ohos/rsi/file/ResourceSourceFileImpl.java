package com.huawei.deveco.res.ohos.rsi.file;

import com.huawei.deveco.res.ohos.rrm.base.RepositoryConfiguration;

import org.jetbrains.annotations.NotNull;

/**
 * Resource source file implementation.
 */
public class ResourceSourceFileImpl implements ResourceSourceFile {
    private final String relativePath;

    private final RepositoryConfiguration configuration;

    /**
     * Basic constructor using the relative path and repository configuration.
     *
     * @param relativePath the relative path to the resource directory
     * @param configuration the repository configuration to which the file belongs
     */
    public ResourceSourceFileImpl(String relativePath, @NotNull RepositoryConfiguration configuration) {
        // relativePath is not checked: null is stored as given and returned by getRelativePath().
        // Only the configuration is declared not-null.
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
}
