package com.huawei.deveco.build.ohos.artifact.analyzer.archive;

import java.io.Closeable;
import java.io.IOException;
import java.nio.file.Path;

/**
 * 归档引用管理
 *
 */
public interface ArchiveService extends Closeable {
    /**
     * 打开操作文件归档
     * @param archivePath 归档文件路径
     * @param tempHome 生成临时路径
     * @return 归档操作上下文
     * @throws IOException 可能抛出的IO异常
     */
    ArchiveContext openArchive(Path archivePath, Path tempHome) throws IOException;

    /**
     * 打开内部文件归档
     *
     * @param parentArchive 父文件归档
     * @param innerArchivePath 内部文件路径
     * @param tempHome 生成临时路径
     * @return 被引用归档
     * @throws IOException 可能抛出的IO异常
     */
    Archive openInnerArchive(Archive parentArchive, Path innerArchivePath, Path tempHome) throws IOException;
    /**
     * 关闭，释放无用资源
     *
     * @throws IOException 可能的IO异常
     */
    void close() throws IOException;

}
