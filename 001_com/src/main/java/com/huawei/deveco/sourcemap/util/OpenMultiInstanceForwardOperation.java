/*
 * Forwards a local TCP port to a socket named by the pid, then the tid, then the instance, joined
 * without separators. createForward passes all three, while removeForward passes only tid and
 * instance because the base removal prepends the pid. The tid-before-instance order is the same in
 * logging, creation and removal, so the removed node matches the created one.
 */
package com.huawei.deveco.sourcemap.util;

import com.huawei.deveco.hdclib.ohos.devices.DebugClient;
import com.huawei.deveco.hdclib.ohos.devices.Devices;

/**
 * oh应用多实例转发
 */
public class OpenMultiInstanceForwardOperation extends OpenForwardOperation {
    private final String instance;
    private final String tid;

    /**
     * 构造方法
     *
     * @param port port
     * @param openClient openClient
     * @param device device
     * @param instance instance
     * @param tid tid
     */
    public OpenMultiInstanceForwardOperation(final int port, final DebugClient openClient, final Devices device,
            final String instance, final String tid) {
        super(port, openClient, device);
        this.instance = instance;
        this.tid = tid;
    }

    @Override
    public void createForward() {
        StringBuilder stringBuilder = new StringBuilder();
        constructionParam(stringBuilder, true, tid, instance);
        executePortForward(stringBuilder, getPid(), tid, instance);
    }

    @Override
    public void removeForward() {
        StringBuilder stringBuilder = new StringBuilder();
        constructionParam(stringBuilder, false, tid, instance);
        executeRemovePortForward(stringBuilder, tid, instance);
    }
}
