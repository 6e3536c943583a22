/*
 * Opens a zip-format file through the JDK zip file system provider and exposes its root as the
 * content root. The view stays open until close(). open() creates a fresh ArchiveTreeManager and
 * opens the file through it, so closing the returned context releases the view.
 */
package com.huawei.deveco.build.ohos.artifact.analyzer.archive;

import java.io.IOException;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.Collections;

/**
 * 默认归档。
 */
public class ArtifactArchive implements Archive {

    /** 常量，根目录字符串 */
    private static final String SLASH = "/";

    /** 归档文件路径 */
    private final Path path;

    /** 解压后的文件系统 */
    private final FileSystem archiveFileSystem;

    /** 产物解压路径 */
    private Path tempWorkDir;

    /**
     * 构造函数
     * 
     * @param path
     *            归档文件
     * @param tempDir
     *            生成临时文件目录
     * @throws IOException
     *             创建失败
     */
    public ArtifactArchive(Path path, Path tempDir) throws IOException {
        this.path = path;
        this.archiveFileSystem = createArchiveFileSystem(path);
        this.tempWorkDir = tempDir;
    }

    /**
     * 基于压缩文件创建文件系统
     * 
     * @param path
     *            压缩文件
     * @return 压缩文件的解压文件系统
     * @throws IOException
     *             创建解压文件系统失败
     */
    private FileSystem createArchiveFileSystem(Path path) throws IOException {
        URI uri = URI.create("jar:" + path.toUri().toString());
        // The empty env has no create flag, so a missing or non-zip file makes this throw. Opening
        // the same URI again while the first view is still open throws
        // FileSystemAlreadyExistsException.
        return FileSystems.newFileSystem(uri, Collections.emptyMap());
    }

    @Override
    public void close() throws IOException {
        this.archiveFileSystem.close();
    }

    @Override
    public Path getPath() {
        return this.path;
    }

    @Override
    public Path getContentRoot() {
        // Paths taken from this root belong to the zip file system and cannot be used after
        // close().
        return this.archiveFileSystem.getPath(SLASH);
    }

    public static ArchiveContext open(Path artifactPath, Path tempDir) throws IOException {
        return new ArchiveTreeManager().openArchive(artifactPath, tempDir);
    }
}
