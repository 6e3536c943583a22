/*
 * Builds the hilog console's toolbar group. The constructor stores the console and filters bar,
 * then init adds a fixed sequence of actions, so toolbar order follows the order of the addAction
 * calls. Overload resolution picks the BaseAction variant for arguments whose static type extends
 * BaseAction, and those are added only when getIsSupport returns true. Actions of any other static
 * type go through the AnAction variant and are always added.
 */
package com.huawei.ohos.log.hilog.view.actions;

import com.huawei.ohos.log.hilog.view.components.HiLogConsole;
import com.huawei.ohos.log.hilog.view.components.HiLogFiltersBar;
import com.huawei.ohos.log.view.action.AutoSelectOnlineDeviceAction;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.DefaultActionGroup;

import org.jetbrains.annotations.NotNull;

public final class HiLogActionGroup extends DefaultActionGroup {
    private final HiLogConsole console;
    private final HiLogFiltersBar hiLogFiltersBar;

    public HiLogActionGroup(@NotNull HiLogConsole hiLogConsole, @NotNull HiLogFiltersBar hiLogFiltersBar) {
        this.console = hiLogConsole;
        this.hiLogFiltersBar = hiLogFiltersBar;
        // init reads both fields, so it must run after they are assigned.
        init();
    }

    private void init() {
        addAction(new HiLogUpAction(console));
        addAction(new HiLogDownAction(console));
        addAction(new HiLogSoftWrapAction(console.getEditor()));
        addAction(new HiLogScrollToEndAction(console.getEditor()));
        addAction(new HiLogRestartAction(console));
        addAction(new HiLogClearAction(console));
        addAction(new HiLogScreenCaptureAction(console.getProject(), console.getParentPage()));
        addAction(new HiLogSaveAction(console, hiLogFiltersBar));
        addAction(new AutoSelectOnlineDeviceAction());
        addAction(new ShowAPPLogOnlyAction(console, hiLogFiltersBar));
        addAction(new HiLogCloseAction(console));
    }

    private void addAction(BaseAction action) {
        if (action.getIsSupport()) {
            this.add(action);
        }
    }

    private void addAction(AnAction action) {
        // Toggle actions, which are no BaseAction, are always supported.
        this.add(action);
    }
}
