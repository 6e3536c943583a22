/*
 * Stand-in for the IDE's path helpers (PathKt): file attributes of a path, or null when it does not exist.
 */
package com.intellij.util.io;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;

public final class PathKt {
    private PathKt() {
    }

    public static BasicFileAttributes basicAttributesIfExists(Path path) {
        try {
            return Files.readAttributes(path, BasicFileAttributes.class);
        } catch (IOException e) {
            return null;
        }
    }
}
