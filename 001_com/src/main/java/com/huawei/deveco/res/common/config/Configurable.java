package com.huawei.deveco.res.common.config;

/**
 * Something whose resources belong to a folder configuration (the qualifiers of its folder's name).
 */
public interface Configurable {
    /**
     * The configuration of the folder it comes from.
     *
     * @return the folder property
     */
    FolderProperty getConfiguration();
}
