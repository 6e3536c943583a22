/*
 * Toggle that switches the filter model between showing only the current application's logs and
 * showing all logs. The checked state is read from and written to the filters bar's model, and the
 * console is told to re-apply its filters.
 */
package com.huawei.ohos.log.hilog.view.actions;

import com.huawei.ohos.log.core.utils.LanguageProperties;
import com.huawei.ohos.log.hilog.view.components.HiLogConsole;
import com.huawei.ohos.log.hilog.view.components.HiLogFiltersBar;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.ToggleAction;

import org.jetbrains.annotations.NotNull;

/**
 * 仅显示当前应用的日志
 *
 */
public class ShowAPPLogOnlyAction extends ToggleAction {
    private HiLogFiltersBar hiLogFiltersBar;
    private HiLogConsole hiLogConsole;

    /**
     * 构造函数
     *
     * @param hiLogConsole    HiLog Console
     * @param hiLogFiltersBar LOG筛选器
     */
    public ShowAPPLogOnlyAction(HiLogConsole hiLogConsole, HiLogFiltersBar hiLogFiltersBar) {
        super(LanguageProperties.message("button.show_only_applog"), "", AllIcons.General.Filter);
        this.hiLogFiltersBar = hiLogFiltersBar;
        this.hiLogConsole = hiLogConsole;
    }

    @Override
    public boolean isSelected(@NotNull AnActionEvent anActionEvent) {
        // The toggle holds no state of its own; the filter model is the single source.
        return hiLogFiltersBar.getHiLogFilterModel().isShowAPPLogOnly();
    }

    @Override
    public void setSelected(@NotNull AnActionEvent anActionEvent, boolean isSelected) {
        hiLogFiltersBar.getHiLogFilterModel().setShowAPPLogOnly(isSelected);
        // Called after the model is updated so the console re-filters with the new flag.
        hiLogConsole.notifyFilterChanged();
    }
}
