/*
 * Handles the locate button: it finds the newest entry in the fault log tree, fetches that entry's
 * full text from the selected device and prints it to the console. It reads the device from the
 * filter model's combo box and asks the tree to expand and return its latest entry. It then uses
 * the tree's fault logger service to load the raw content, attaches that content to the entry and
 * renders it. A ParseException from this chain is logged as a warning and otherwise ignored.
 */
package com.huawei.ohos.log.faultlog.view.actions;

import com.huawei.ohos.log.core.device.IHarmonyDevice;
import com.huawei.ohos.log.core.utils.LanguageProperties;
import com.huawei.ohos.log.core.utils.LogPrinter;
import com.huawei.ohos.log.faultlog.core.entities.FaultLogEntry;
import com.huawei.ohos.log.faultlog.view.components.FaultLogConsole;
import com.huawei.ohos.log.faultlog.view.components.FaultLogEntryTree;
import com.huawei.ohos.log.faultlog.view.filter.FaultLogFilterModel;
import com.huawei.ohos.log.view.LogIcons;
import com.intellij.openapi.actionSystem.AnActionEvent;

import java.text.ParseException;

import org.jetbrains.annotations.NotNull;

/**
 * faultLog查看最新内容
 *
 */
public class FaultLogGoToAction extends ConsoleBaseAction {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(FaultLogGoToAction.class);

    private FaultLogEntryTree entryTree = null;

    private FaultLogFilterModel faultLogFilterModel;

    private FaultLogConsole console;

    /**
     * 默认构造函数
     *
     * @param entryTree           Tree面板
     * @param faultLogFilterModel Filter面板
     * @param console             Console面板
     */
    public FaultLogGoToAction(FaultLogEntryTree entryTree, FaultLogFilterModel faultLogFilterModel,
                              FaultLogConsole console) {
        super(LanguageProperties.message("button.select_latest_log"), "", LogIcons.ICON_LOCATE);
        this.faultLogFilterModel = faultLogFilterModel;
        this.entryTree = entryTree;
        this.console = console;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        try {
            IHarmonyDevice device = null;
            // instanceof also rejects a null selection, so device stays null when nothing usable
            // is picked.
            if (faultLogFilterModel.getDeviceComboBox().getSelectedItem() instanceof IHarmonyDevice) {
                device = (IHarmonyDevice) faultLogFilterModel.getDeviceComboBox().getSelectedItem();
            }
            // 未选中设备或设备离线时不处理
            if (device == null || device.getStatus().equals(IHarmonyDevice.Status.OFFLINE)) {
                return;
            }
            // A null result means there is nothing to show, so nothing is fetched and the console
            // is left unchanged.
            FaultLogEntry entry = entryTree.latestEntryExpand();
            if (entry != null && faultLogFilterModel.getDeviceComboBox() != null) {
                // 刷新详情内容
                FaultLogEntry.Content content = new FaultLogEntry.Content();
                // 通过命令获取相应内容
                content.setRaw(entryTree.getFaultLoggerService().refreshEntryContent(device, entry));
                // Stores the freshly fetched text on the entry itself, replacing any earlier
                // content, before the entry is printed.
                entry.setContent(content);
                // 刷新Console面板
                entry.printToConsoleView(console, device);
            }
        } catch (ParseException e) {
            // 打印警告日志
            LOGGER.warn("TimeParseException" + e.getMessage());
        }
    }
}
