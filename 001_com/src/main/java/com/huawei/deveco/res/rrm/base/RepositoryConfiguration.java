/*
 * Pairs a loadable repository with a folder property so the pair can serve as a key or set
 * element. Both fields can be replaced through setters, and equality and hashing read them on each
 * call, so replacing either after the object is placed in a hash-based collection changes its
 * hash.
 */
package com.huawei.deveco.res.rrm.base;

import com.huawei.deveco.res.common.config.FolderProperty;
import com.huawei.deveco.res.utils.HashCodeUtil;

import java.nio.file.Path;
import java.util.Objects;

/**
 * 资源模块配置信息，由资源模块实例和该模块对应的资源文件属性组成
 *
 *
 */
public class RepositoryConfiguration {
    private LoadableResourceRepository myRepository;
    private FolderProperty myFolderProperty;

    /**
     * 创建资源模块配置信息
     *
     * @param repository            资源模块实例
     * @param folderProperty 资源模块对应的资源文件属性
     */
    public RepositoryConfiguration(LoadableResourceRepository repository, FolderProperty folderProperty) {
        myRepository = repository;
        myFolderProperty = folderProperty;
    }

    public LoadableResourceRepository getRepository() {
        return myRepository;
    }

    public void setRepository(LoadableResourceRepository repository) {
        myRepository = repository;
    }

    public FolderProperty getFolderConfiguration() {
        return myFolderProperty;
    }

    public void setFolderConfiguration(FolderProperty folderProperty) {
        myFolderProperty = folderProperty;
    }

    @Override
    public boolean equals(Object ob) {
        if (this == ob) {
            return true;
        }
        else
            if (ob == null || getClass() != ob.getClass()) {
                return false;
            }
        RepositoryConfiguration that = (RepositoryConfiguration) ob;
        // Repositories match by their origin path, not by identity, so two instances loaded from
        // the same origin count as equal.
        if (!Objects.equals(myRepository.getOrigin(), that.myRepository.getOrigin())) {
            return false;
        }

        // The folder property is compared by reference, not with equals.
        return myFolderProperty == that.myFolderProperty;
    }

    @Override
    public int hashCode() {
        Path repositoryOrigin = myRepository.getOrigin();
        // A null origin yields hash 0, which skips the folder property entirely.
        if (repositoryOrigin == null) {
            return 0;
        }
        int result = repositoryOrigin.hashCode();
        result = HashCodeUtil.mix(result, myFolderProperty.hashCode());
        return result;
    }
}
