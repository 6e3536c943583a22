/*
 * Install-task contract that adds the SDK settings and the unpacked download path, which later
 * steps such as npm runs work from.
 */
package com.huawei.deveco.sdkmanager.core.task;

import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.exception.ComponentException;

import java.nio.file.Path;

/**
 * 安装任务
 */
public interface InstallTask extends ComponentTask {

    /**
     * Settings of the SDK that is the install destination.
     */
    SdkSettings getSdkSettings();

    /**
     * 获取下载压缩包解压后的文件路径，如果压缩包为文件时，则返回文件路径本身。即使已经移动到目标路径，依然返回原始路径。
     */
    Path getTempComponentPath() throws ComponentException;

}
