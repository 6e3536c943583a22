package com.huawei.deveco.build.ohos.artifact.analyzer.archive;

import java.io.IOException;
import java.nio.file.Path;

/**
 * Har归档文件
 * 
 */
public class HarArchive extends ArtifactArchive {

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
    public HarArchive(Path path, Path tempDir) throws IOException {
        // Construction opens the zip file system, the same as any ArtifactArchive.
        super(path, tempDir);
    }

}
