package com.huawei.tools.idea.codecheck.utils;

import com.intellij.openapi.diagnostic.Logger;

import java.io.File;

/**
 * Permissions of the files the code linter writes: only their owner may read and write them.
 */
public final class FilePermissionUtil {
    private static final Logger LOG = Logger.getInstance(FilePermissionUtil.class);

    private FilePermissionUtil() {
    }

    /**
     * Lets only the owner read and write a file.
     *
     * @param fileName file path
     */
    public static void changeFilePermission(String fileName) {
        File file = new File(fileName);
        boolean changed = file.setReadable(false, false) && file.setReadable(true, true)
            && file.setWritable(false, false) && file.setWritable(true, true) && file.setExecutable(false, false);
        if (!changed) {
            LOG.warn("change permission of " + fileName + " failed");
        }
    }
}
