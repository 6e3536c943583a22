/*
 * Reacts to an accepted device choice in a fault log combo box by restarting the project's
 * automatic fault log service for that device. It then refreshes the fault log tree on the UI
 * thread. The service is fetched once per listener, in the constructor.
 */
package com.huawei.ohos.log.view.listeners;

import com.huawei.ohos.log.core.device.IHarmonyDevice;
import com.huawei.ohos.log.core.utils.LogPrinter;
import com.huawei.ohos.log.core.utils.ThreadUtil;
import com.huawei.ohos.log.faultlog.core.services.AutoFaultLogService;
import com.huawei.ohos.log.faultlog.view.components.FaultLogEntryTree;
import com.intellij.openapi.project.Project;

import javax.swing.JComboBox;

import org.jetbrains.annotations.NotNull;

/**
 * 描述： 故障日志监听事件
 */
public class FaultLogPrintListener extends BlockComboListener {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(BlockComboListener.class);

    private FaultLogEntryTree entryTree;
    private Project project;
    private AutoFaultLogService autoFaultLogService;

    /**
     * Constructor
     *
     * @param combo 设备下拉框, not null
     * @param entryTree 树形结构
     * @param project 项目
     */
    public FaultLogPrintListener(
        @NotNull JComboBox combo,
        @NotNull FaultLogEntryTree entryTree,
        @NotNull Project project) {
        super(combo);
        this.entryTree = entryTree;
        this.project = project;
        this.autoFaultLogService = AutoFaultLogService.getInstance(project);
    }

    @Override
    protected void traceEvent(IHarmonyDevice device) {
        // Disconnect comes first, then connect with the new device, so the service switches
        // devices in that order.
        autoFaultLogService.deviceDisconnected();
        autoFaultLogService.deviceConnected(device, project, entryTree);
        // Both the list refresh for the device and the tree update run inside the UI-thread task.
        ThreadUtil.runInUIThread(() -> entryTree.refreshTree(entryTree.getFaultLoggerService().refreshList(device)));
    }
}
