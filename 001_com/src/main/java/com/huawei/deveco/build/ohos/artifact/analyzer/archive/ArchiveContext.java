package com.huawei.deveco.build.ohos.artifact.analyzer.archive;

import java.io.IOException;

/**
 * Pairs an opened archive with the service that opened it. Closing the context releases what that
 * service holds.
 */
public interface ArchiveContext extends AutoCloseable{
    /**
     * 获取操作服务
     *
     * @return 操作服务
     */
    ArchiveService getArchiveService();

    /**
     * 获取操作的压缩文件
     *
     * @return 压缩文件
     */
    Archive getArchive();

    /**
     * 关闭，释放无用资源
     *
     * @throws IOException
     *             可能的IO异常
     */
    void close() throws IOException;
}
