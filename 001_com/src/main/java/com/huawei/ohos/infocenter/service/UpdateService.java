/*
 * Exposes three static entry points that forward directly to DocUpdateService: updating documents
 * for an OS type, copying resource files and deleting the temporary directory. It adds no state,
 * ordering or error handling of its own.
 */
package com.huawei.ohos.infocenter.service;

import com.huawei.ohos.infocenter.service.update.DocUpdateService;
import com.intellij.openapi.diagnostic.Logger;

/**
 * 更新服务
 *
 */
public class UpdateService {

    private static final Logger LOGGER = Logger.getInstance(UpdateService.class);

    /**
     * 后台更新{@code osType}的文档
     *
     * @param osType 操作系统类型
     */
    public static void updateBackground(int osType) {
        DocUpdateService.updateDocument(osType, null, null);
    }

    /**
     * 后台拷贝资源文件
     */
    public static void copyFileBackground() {
        DocUpdateService.copyTempFile();
    }

    /**
     * 后台删除临时目录
     */
    public static void deleteTempDirBackground() {
        DocUpdateService.deleteTempDirTask();
    }
}
