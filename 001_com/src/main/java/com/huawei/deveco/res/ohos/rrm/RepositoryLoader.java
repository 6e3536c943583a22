package com.huawei.deveco.res.ohos.rrm;

import org.jetbrains.annotations.NotNull;

/**
 * Path helpers of the resource loaders.
 */
public final class RepositoryLoader {
    private RepositoryLoader() {
    }

    /**
     * The file name with forward slashes, as resource paths are kept.
     *
     * @param fileName a file name or path
     * @return the path with forward slashes
     */
    @NotNull
    public static String portableFileName(@NotNull String fileName) {
        return fileName.replace('\\', '/');
    }
}
