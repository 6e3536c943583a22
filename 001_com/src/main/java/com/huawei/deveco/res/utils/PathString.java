package com.huawei.deveco.res.utils;

import java.io.File;
import java.net.URI;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * A path of a resource file with the protocol of the file system that holds it ("file" unless given), kept in
 * portable form (forward slashes).
 */
public final class PathString {
    private static final String FILE_PROTOCOL = "file";

    private final String protocol;

    private final String portablePath;

    public PathString(@NotNull String protocol, @NotNull String path) {
        this.protocol = protocol;
        this.portablePath = path.replace('\\', '/');
    }

    public PathString(@NotNull String path) {
        this(FILE_PROTOCOL, path);
    }

    public PathString(@NotNull File file) {
        this(FILE_PROTOCOL, file.getPath());
    }

    /**
     * The path with forward slashes.
     *
     * @return the path
     */
    @NotNull
    public String getPortablePath() {
        return portablePath;
    }

    /**
     * The path with the separators of this system.
     *
     * @return the path
     */
    @NotNull
    public String getNativePath() {
        return portablePath.replace('/', File.separatorChar);
    }

    /**
     * The last segment of the path.
     *
     * @return the file name
     */
    @NotNull
    public String getFileName() {
        return portablePath.substring(portablePath.lastIndexOf('/') + 1);
    }

    /**
     * The path of a file below this one, in the same file system.
     *
     * @param relativePath the path relative to this one
     * @return the resolved path
     */
    @NotNull
    public PathString resolve(@NotNull String relativePath) {
        String base = portablePath.endsWith("/") ? portablePath : portablePath + "/";
        return new PathString(protocol, base + relativePath);
    }

    /**
     * The root of the file system that holds the path, with the protocol as its scheme.
     *
     * @return the file system's URI
     */
    @NotNull
    public URI getFilesystemUri() {
        return URI.create(protocol + ":///");
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PathString)) {
            return false;
        }
        PathString that = (PathString) other;
        return protocol.equals(that.protocol) && portablePath.equals(that.portablePath);
    }

    @Override
    public int hashCode() {
        return Objects.hash(protocol, portablePath);
    }

    @Override
    public String toString() {
        return portablePath;
    }
}
