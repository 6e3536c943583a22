package com.huawei.deveco.build.ohos.artifact.analyzer.archive;

import java.io.IOException;
import java.nio.file.Path;

/**
 * 归档文件
 * 
 */
public interface Archive extends AutoCloseable {

    /**
     * 归档压缩文件原始路径
     * 
     * @return 压缩文件原始路径
     */
    Path getPath();

    /**
     * 解压后内容的文件系统视图
     * 
     * @return 压缩文件解压后内容的文件系统视图
     */
    Path getContentRoot();

    /**
     * 关闭文件
     *
     * @throws IOException
     *             关闭文件IO异常
     */
    void close() throws IOException;

}
