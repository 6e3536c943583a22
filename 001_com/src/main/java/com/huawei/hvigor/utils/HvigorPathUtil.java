package com.huawei.hvigor.utils;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.jetbrains.annotations.Nullable;

/**
 * Hvigor Path Util.
 *
 */
public class HvigorPathUtil {
    /**
     * Get a valid path.
     *
     * @param location File location.
     * @return The path parsed from the file location (can be null).
     */
    @Nullable
    public static Path getPath(@Nullable String location) {
        // Both null input and a string the file system cannot parse give null instead of an
        // exception. Callers must check for null. The path is not checked for existence.
        if (location == null) {
            return null;
        }
        try {
            return Paths.get(location);
        } catch (InvalidPathException e) {
            return null;
        }
    }
}
