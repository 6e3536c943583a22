/*
 * Forwards a local TCP port to "localabstract:<pid><instance>". createForward passes the pid and
 * the instance, because the base creation adds nothing. removeForward passes only the instance,
 * since the base removal prepends the pid itself, so both calls build the same node name.
 */
package com.huawei.deveco.sourcemap.util;

import com.huawei.deveco.hdclib.ohos.devices.DebugClient;
import com.huawei.deveco.hdclib.ohos.devices.Devices;

/**
 * 实例转发实现类
 */
public class OpenInstanceForwardOperation extends OpenForwardOperation {
    private final String instance;

    /**
     * 构造方法
     *
     * @param port port
     * @param openClient openClient
     * @param device device
     * @param instance instance
     */
    public OpenInstanceForwardOperation(final int port, final DebugClient openClient, final Devices device,
            final String instance) {
        super(port, openClient, device);
        this.instance = instance;
    }

    @Override
    public void createForward() {
        StringBuilder stringBuilder = new StringBuilder();
        constructionParam(stringBuilder, true, instance);
        executePortForward(stringBuilder, getPid(), instance);
    }

    @Override
    public void removeForward() {
        StringBuilder stringBuilder = new StringBuilder();
        constructionParam(stringBuilder, false, instance);
        executeRemovePortForward(stringBuilder, instance);
    }
}
