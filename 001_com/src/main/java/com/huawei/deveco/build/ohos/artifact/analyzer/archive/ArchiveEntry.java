/*
 * Holds one entry of an archive: the owning archive, the entry's path, a path prefix, and two
 * sizes that are filled in after construction through setters.
 */
package com.huawei.deveco.build.ohos.artifact.analyzer.archive;

import java.nio.file.Path;

/**
 * 压缩文件条目。
 * 
 */
public class ArchiveEntry {

    private final Path path;
    private final Archive archive;

    /**
     * -1 means the size has not been set yet; the setter accepts any value without checks.
     */
    private long downloadFileSize = -1;

    private long rawFileSize = -1;

    /**
     * Passed on unchanged when InnerArchiveEntry.asArchiveEntry builds an entry for the inner
     * archive.
     */
    private final String pathPrefix;

    public ArchiveEntry(Archive archive, Path path, String pathPrefix) {
        this.path = path;
        this.archive = archive;
        this.pathPrefix = pathPrefix;
    }

    public Path getPath() {
        return path;
    }

    public Archive getArchive() {
        return archive;
    }

    public void setDownloadFileSize(long downloadFileSize) {
        this.downloadFileSize = downloadFileSize;
    }

    public long getDownloadFileSize() {
        return downloadFileSize;
    }

    public void setRawFileSize(long rawFileSize) {
        this.rawFileSize = rawFileSize;
    }

    public long getRawFileSize() {
        return rawFileSize;
    }

    public String getPathPrefix() {
        return pathPrefix;
    }
}
