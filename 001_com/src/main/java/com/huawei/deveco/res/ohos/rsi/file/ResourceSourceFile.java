package com.huawei.deveco.res.ohos.rsi.file;

import com.huawei.deveco.res.ohos.rrm.base.RepositoryConfiguration;

/**
 * Resource source file object inquiry interface.
 */
public interface ResourceSourceFile {
    /**
     * Obtains the file path relative to the base directory.
     *
     * @return file path
     */
    String getRelativePath();

    /**
     * Obtains the repository configuration (the hierarchical repository to which the file belongs) to which the file
     * belongs.
     *
     * @return configuration
     */
    RepositoryConfiguration getConfiguration();
}
