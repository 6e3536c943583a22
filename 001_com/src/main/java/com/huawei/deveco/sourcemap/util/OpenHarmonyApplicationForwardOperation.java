/*
 * Forwards a local TCP port to the socket named by the process id followed by the package name.
 * createForward passes the pid and the package name. removeForward passes only the package name,
 * because the base removal prepends the pid, so both target "localabstract:<pid><packageName>".
 */
package com.huawei.deveco.sourcemap.util;

import com.huawei.deveco.hdclib.ohos.devices.DebugClient;
import com.huawei.deveco.hdclib.ohos.devices.Devices;

/**
 * 创建、移除oh应用转发
 */
public class OpenHarmonyApplicationForwardOperation extends OpenForwardOperation {
    private final String packageName;

    /**
     * 构造方法
     *
     * @param port port
     * @param openClient openClient
     * @param device device
     * @param packageName packageName
     */
    public OpenHarmonyApplicationForwardOperation(final int port, final DebugClient openClient, final Devices device,
            final String packageName) {
        super(port, openClient, device);
        this.packageName = packageName;
    }

    @Override
    public void createForward() {
        StringBuilder stringBuilder = new StringBuilder();
        constructionParam(stringBuilder, true, packageName);
        executePortForward(stringBuilder, getPid(), packageName);
    }

    @Override
    public void removeForward() {
        StringBuilder stringBuilder = new StringBuilder();
        constructionParam(stringBuilder, false, packageName);
        executeRemovePortForward(stringBuilder, packageName);
    }
}
