/*
 * Bundles the three objects a device debug launch uses to report back: the progress indicator, the
 * launch status and the printer for deploy and run logs. All three are set together by the
 * constructor, and each can later be replaced through its setter.
 */
package com.huawei.deveco.hos.testframework.entity;

import com.android.tools.idea.run.ProcessHandlerConsolePrinter;
import com.android.tools.idea.run.util.ProcessHandlerLaunchStatus;
import com.intellij.openapi.progress.ProgressIndicator;

/**
 * 设备调试上下文信息（包括进度条、启动状态和日志打印）
 */
public class HarmonyDebugEntity {
    /**
     * 进度条
     */
    private ProgressIndicator indicator;

    /**
     * 启动状态
     */
    private ProcessHandlerLaunchStatus launchStatus;

    /**
     * 部署运行日志
     */
    private ProcessHandlerConsolePrinter consolePrinter;

    /**
     * Arguments are stored without checks, so a null passed here comes back as null from the
     * matching getter.
     */
    public HarmonyDebugEntity(ProgressIndicator indicator, ProcessHandlerLaunchStatus launchStatus,
        ProcessHandlerConsolePrinter consolePrinter) {
        this.indicator = indicator;
        this.launchStatus = launchStatus;
        this.consolePrinter = consolePrinter;
    }

    public ProgressIndicator getIndicator() {
        return indicator;
    }

    public void setIndicator(ProgressIndicator indicator) {
        this.indicator = indicator;
    }

    public ProcessHandlerLaunchStatus getLaunchStatus() {
        return launchStatus;
    }

    public void setLaunchStatus(ProcessHandlerLaunchStatus launchStatus) {
        this.launchStatus = launchStatus;
    }

    public ProcessHandlerConsolePrinter getConsolePrinter() {
        return consolePrinter;
    }

    public void setConsolePrinter(ProcessHandlerConsolePrinter consolePrinter) {
        this.consolePrinter = consolePrinter;
    }
}
