/*
 * Pairs a loadable repository with a folder property so the pair can serve as a key. Two pairs are
 * equal when their repositories have equal origin paths and the same folder property, and hashCode
 * mixes those same two values.
 */
package com.huawei.deveco.res.ohos.rrm.base;

import com.huawei.deveco.res.common.config.FolderProperty;
import com.huawei.deveco.res.utils.HashCodeUtil;

import java.nio.file.Path;
import java.util.Objects;

public class RepositoryConfiguration {
    private LoadableResourceRepository repository;

    private FolderProperty folderProperty;

    public RepositoryConfiguration(LoadableResourceRepository repository, FolderProperty folderProperty) {
        this.repository = repository;
        this.folderProperty = folderProperty;
    }

    public LoadableResourceRepository getRepository() {
        return repository;
    }

    /**
     * Replacing the repository in a pair already used as a hash key changes its hash code whenever
     * the new origin differs.
     */
    public void setRepository(LoadableResourceRepository repository) {
        this.repository = repository;
    }

    public FolderProperty getFolderConfiguration() {
        return folderProperty;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        RepositoryConfiguration that = (RepositoryConfiguration) o;

        // Repositories are compared by their origin.
        if (!Objects.equals(repository.getOrigin(), that.repository.getOrigin())) {
            return false;
        }

        // Folder properties are compared by reference, so two distinct instances make the pairs
        // unequal.
        return folderProperty == that.folderProperty;
    }

    @Override
    public int hashCode() {
        Path origin = repository.getOrigin();
        return HashCodeUtil.mix(origin.hashCode(), folderProperty.hashCode());
    }
}
