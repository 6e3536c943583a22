/*
 * Runs the npm dependency install for a JS component in the build-tools/ace-loader folder under
 * its temporary component path, taking canonical forms of both the base and the resulting path.
 */
package com.huawei.deveco.sdkmanager.core.task;

import com.huawei.deveco.sdkmanager.core.exception.ComponentException;
import com.huawei.deveco.sdkmanager.core.util.FileUtils;

import java.nio.file.Paths;

public class JsInstallTask extends NpmInstallTask {
    public JsInstallTask(InstallTask installTask) {
        super(installTask);
    }

    @Override
    protected String getRunNpmInstallPath() throws ComponentException {
        return FileUtils.canonicalPath(Paths.get(FileUtils.canonicalPath(getTempComponentPath()), "build-tools", "ace-loader"));
    }
}
