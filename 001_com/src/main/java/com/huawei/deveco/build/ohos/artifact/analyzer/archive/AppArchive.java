/*
 * Treats a .app file as an ArtifactArchive whose zip view opens at construction.
 * SUPPORT_INNER_SUFFIX names .hap as the inner suffix for this type.
 */
package com.huawei.deveco.build.ohos.artifact.analyzer.archive;

import com.google.common.collect.ImmutableList;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

/**
 * App归档文件
 * 
 */
public class AppArchive extends ArtifactArchive {

    /**
     * Immutable, so the listed suffixes cannot be changed at run time.
     */
    public static final List<String> SUPPORT_INNER_SUFFIX = ImmutableList.of(".hap");

    /**
     * Constructor.
     * 
     * @param path
     *            压缩文件路径。
     * @param tempDir
     *            解压产物临时目录。
     * @throws IOException
     *             可能的io异常
     */
    public AppArchive(Path path, Path tempDir) throws IOException {
        super(path, tempDir);
    }

}
