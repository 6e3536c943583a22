/*
 * Toolbar button, labelled from the button.clear_console message key, that clears the hilog
 * console. The event is ignored and all work is delegated to the console's onCleared method.
 */
package com.huawei.ohos.log.hilog.view.actions;

import com.huawei.ohos.log.core.utils.LanguageProperties;
import com.huawei.ohos.log.hilog.view.components.HiLogConsole;
import com.huawei.ohos.log.view.LogIcons;
import com.intellij.openapi.actionSystem.AnActionEvent;

import org.jetbrains.annotations.NotNull;

public class HiLogClearAction extends ConsoleBaseAction {
    public HiLogClearAction(HiLogConsole console) {
        super(console, LanguageProperties.message("button.clear_console"), "", LogIcons.ICON_GC);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        hiLogConsole.onCleared();
    }
}
