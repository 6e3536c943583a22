/*
 * Restart button: it stops the current line receiver, resets it, drops its stored messages and
 * clears the console. It then fires the receiver's restart listeners and tells the console its
 * filter changed.
 */
package com.huawei.ohos.log.hilog.view.actions;

import com.huawei.ohos.log.core.utils.LanguageProperties;
import com.huawei.ohos.log.hilog.view.components.HiLogConsole;
import com.huawei.ohos.log.view.LogIcons;
import com.intellij.openapi.actionSystem.AnActionEvent;

import org.jetbrains.annotations.NotNull;

public class HiLogRestartAction extends ConsoleBaseAction {
    public HiLogRestartAction(HiLogConsole console) {
        super(console, LanguageProperties.message("button.restart"), "", LogIcons.ICON_RESTART);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        hiLogConsole.getHiLogLineReceiver().interrupt();
        hiLogConsole.getHiLogLineReceiver().reset();
        hiLogConsole.getHiLogLineReceiver().clearLogMessageList();
        hiLogConsole.onCleared();
        // Listeners are notified only after the receiver and console have been cleared.
        hiLogConsole.getHiLogLineReceiver().onRestart();
        hiLogConsole.notifyFilterChanged();
    }
}
