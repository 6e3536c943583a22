/*
 * Reloads the fault log list for the device selected in the filter panel and resets the view
 * around it. Each click creates a new FaultLoggerServiceImpl, fetches the list and rebuilds the
 * tree from it. It then clears the console and the tree's selected path so that nothing from the
 * previous list stays shown.
 */
package com.huawei.ohos.log.faultlog.view.actions;

import com.huawei.ohos.log.core.device.IHarmonyDevice;
import com.huawei.ohos.log.core.utils.LanguageProperties;
import com.huawei.ohos.log.core.utils.TraceUtil;
import com.huawei.ohos.log.faultlog.core.entities.FaultLogEntry;
import com.huawei.ohos.log.faultlog.core.services.FaultLoggerServiceImpl;
import com.huawei.ohos.log.faultlog.core.services.IFaultLoggerService;
import com.huawei.ohos.log.faultlog.view.components.FaultLogConsole;
import com.huawei.ohos.log.faultlog.view.components.FaultLogEntryTree;
import com.huawei.ohos.log.faultlog.view.filter.FaultLogFilterModel;
import com.huawei.ohos.log.view.LogIcons;
import com.intellij.openapi.actionSystem.AnActionEvent;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * faultLog刷新按钮
 *
 */
public class FaultLogRefreshAction extends ConsoleBaseAction {
    private FaultLogEntryTree faultLogEntryTree;
    private FaultLogFilterModel faultLogFilterModel;
    private FaultLogConsole faultLogConsole;

    /**
     * 构造函数
     *
     * @param faultLogEntryTree   entryTree
     * @param faultLogFilterModel filter面板
     * @param faultLogConsole     console面板
     */
    public FaultLogRefreshAction(FaultLogEntryTree faultLogEntryTree, FaultLogFilterModel faultLogFilterModel,
                                 FaultLogConsole faultLogConsole) {
        super(LanguageProperties.message("button.refresh_faultLog"), "", LogIcons.ICON_REFRESH);
        this.faultLogEntryTree = faultLogEntryTree;
        this.faultLogFilterModel = faultLogFilterModel;
        this.faultLogConsole = faultLogConsole;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        // Stops when there is no combo box or its selection is not a device; a null selection also
        // fails instanceof, so the cast below cannot throw.
        if (faultLogFilterModel.getDeviceComboBox() == null ||
                !(faultLogFilterModel.getDeviceComboBox().getSelectedItem() instanceof IHarmonyDevice)) {
            return;
        }
        // 获取faultLog信息
        IFaultLoggerService faultLoggerService = new FaultLoggerServiceImpl();
        List<FaultLogEntry> faultLogEntryList = faultLoggerService.refreshList(
                (IHarmonyDevice) faultLogFilterModel.getDeviceComboBox().getSelectedItem());
        // An empty list is recorded through TraceUtil as a failed refresh, but the steps below
        // still run with it.
        if (faultLogEntryList.isEmpty()) {
            TraceUtil.trace(faultLogConsole.getProject(), TraceUtil.DottingItem.REFRESH_FAULT_LOG_FAILED, null, null);
        }
        // The console and the selected path are reset only after the tree is rebuilt, so no entry
        // from the old list stays shown or selected.
        faultLogEntryTree.refreshTree(faultLogEntryList);
        // console面板清空
        faultLogConsole.clear();
        // 清空页面路径
        faultLogEntryTree.setSelectedPath(null);
    }
}
