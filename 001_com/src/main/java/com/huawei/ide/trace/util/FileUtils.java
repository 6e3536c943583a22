package com.huawei.ide.trace.util;

import java.io.File;

/**
 * Files of the trace.
 */
public final class FileUtils {
    /**
     * A trace file stops taking events at this size (10 MB) until it is uploaded.
     */
    private static final long MAX_FILE_LENGTH = 10L * 1024 * 1024;

    private FileUtils() {
    }

    /**
     * The file at a path.
     *
     * @param path path
     * @return the file, or null for a blank path
     */
    public static File getFile(String path) {
        if (path == null || path.isBlank()) {
            return null;
        }
        return new File(path);
    }

    /**
     * Whether the file may still grow.
     *
     * @param file file
     * @return true if it is smaller than the limit
     */
    public static boolean isValidFileLength(File file) {
        return file.length() < MAX_FILE_LENGTH;
    }
}
