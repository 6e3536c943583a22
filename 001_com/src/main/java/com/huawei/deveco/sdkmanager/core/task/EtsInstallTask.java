/*
 * An NpmInstallTask that runs npm install in build-tools/ets-loader inside the unpacked component.
 */
package com.huawei.deveco.sdkmanager.core.task;

import com.huawei.deveco.sdkmanager.core.exception.ComponentException;
import com.huawei.deveco.sdkmanager.core.util.FileUtils;

import java.nio.file.Paths;

/**
 * 安装ets-loader，在 build-tools/ets-loader 目录下执行 npm install
 */
public class EtsInstallTask extends NpmInstallTask {
    public EtsInstallTask(InstallTask installTask) {
        super(installTask);
    }

    @Override
    protected String getRunNpmInstallPath() throws ComponentException {
        // The temp component path is canonicalized before the two segments are appended, and the
        // combined path is canonicalized again.
        return FileUtils.canonicalPath(
            Paths.get(FileUtils.canonicalPath(getTempComponentPath()), "build-tools", "ets-loader"));
    }
}
