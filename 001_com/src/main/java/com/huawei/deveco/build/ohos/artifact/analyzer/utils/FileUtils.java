package com.huawei.deveco.build.ohos.artifact.analyzer.utils;

import java.io.File;
import java.io.IOException;

/**
 * File helpers of the artifact analyzer.
 */
public final class FileUtils {
    private FileUtils() {
    }

    /**
     * Deletes a file, or a folder with all it holds; a missing file is no error.
     *
     * @param file file or folder
     * @throws IOException when something can't be deleted
     */
    public static void deleteRecursivelyIfExists(File file) throws IOException {
        if (file.exists()) {
            org.apache.commons.io.FileUtils.forceDelete(file);
        }
    }
}
