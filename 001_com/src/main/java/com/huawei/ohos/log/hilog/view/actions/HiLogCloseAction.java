/*
 * Toolbar button that closes the page hosting the hilog console. It asks the container, taken from
 * that page when BaseAction was constructed, to close the page, and ignores the event.
 */
package com.huawei.ohos.log.hilog.view.actions;

import com.huawei.ohos.log.core.utils.LanguageProperties;
import com.huawei.ohos.log.hilog.view.components.HiLogConsole;
import com.huawei.ohos.log.view.LogIcons;
import com.intellij.openapi.actionSystem.AnActionEvent;

import org.jetbrains.annotations.NotNull;

public class HiLogCloseAction extends ConsoleBaseAction {
    public HiLogCloseAction(HiLogConsole console) {
        super(console, LanguageProperties.message("button.close_window"), "", LogIcons.ICON_CANCEL);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        this.container.closeContent(this.page);
    }
}
