/*
 * Stand-in for the IDE's JarFileSystem: the archives of the core's jar file system, by their local path.
 */
package com.intellij.openapi.vfs;

public final class JarFileSystem {
    public static final String JAR_SEPARATOR = "!/";
    private static final JarFileSystem INSTANCE = new JarFileSystem();

    public static JarFileSystem getInstance() {
        return INSTANCE;
    }

    /** The root of a local archive in the jar file system, or null when the file is none. */
    public VirtualFile findLocalVirtualFileByPath(String path) {
        return StandardFileSystems.jar().findFileByPath(path + JAR_SEPARATOR);
    }

    /** A file in an archive, by its path (archive path, "!/", then the path inside), or null. */
    public VirtualFile refreshAndFindFileByPath(String path) {
        return StandardFileSystems.jar().refreshAndFindFileByPath(path);
    }
}
