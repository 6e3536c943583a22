package com.huawei.deveco.sdkmanager.core.domain;

/**
 * 压缩包信息
 *
 */
public interface Archive {
    /**
     * 文件大小
     *
     * @return 文件大小
     */
    long getSize();

    /**
     * 文件校验和
     *
     * @return 文件校验和
     */
    String getChecksum();

    /**
     * 操作系统类型
     *
     * @return 操作系统类型
     */
    String getOsType();

    /**
     * 下载地址
     *
     * @return 下载地址
     */
    String getUrl();
}
