/*
 * Base class for running hdc commands. It keeps the path of the hdc executable and a thread pool
 * named Hdc-Cmd-Sync for command work. Subclasses turn raw hdc output lines into device objects
 * through parseToDeviceList.
 */
package com.huawei.ohos.log.core.hdc;

import com.huawei.ohos.log.core.device.IHarmonyDevice;
import com.huawei.ohos.log.core.utils.LogPrinter;
import com.huawei.ohos.log.core.utils.ThreadUtil;

import java.util.List;
import java.util.concurrent.ExecutorService;

import org.jetbrains.annotations.NotNull;

/**
 * HdcExecutor
 */
public abstract class HdcExecutor {
    /**
     * logger
     */
    private static final LogPrinter LOGGER = LogPrinter.createLogger(HdcExecutor.class);

    /**
     * hdc文件地址
     */
    private String exePath;

    /**
     * ExecutorService
     */
    private ExecutorService cmdSyncService = ThreadUtil.ThreadPool.getThreadPoolExecutor(1, "Hdc-Cmd-Sync");

    /**
     * 构造函数
     *
     * @param exePath exePath
     */
    protected HdcExecutor(String exePath) {
        this.exePath = exePath;
    }

    protected abstract List<IHarmonyDevice> parseToDeviceList(@NotNull List<String> result);

    public void close() {
        // After shutdown the pool accepts no new tasks, but tasks already submitted still run.
        cmdSyncService.shutdown();
    }
}
