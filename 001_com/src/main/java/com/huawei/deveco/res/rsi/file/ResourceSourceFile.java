/*
 * Describes a resource source by its path relative to a resource directory, its repository
 * configuration and its owning repository.
 */
package com.huawei.deveco.res.rsi.file;

import com.huawei.deveco.res.rrm.base.LoadableResourceRepository;
import com.huawei.deveco.res.rrm.base.RepositoryConfiguration;

/**
 * 资源的源文件，提供相对路径、仓库配置和所属资源仓库。
 */
public interface ResourceSourceFile {
    String getRelativePath();

    RepositoryConfiguration getConfiguration();

    LoadableResourceRepository getResourceRepository();
}
