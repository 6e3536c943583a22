/*
 * Builds the fault log toolbar by registering four actions in a fixed order: go-to-latest,
 * refresh, auto-select-device and save. Each fault log action gets the same tree, filter and
 * console panels, so they all act on shared view state. The three fault log actions extend
 * BaseAction, so overload resolution sends them through the check that skips any whose isSupport
 * flag is false. An argument not typed as BaseAction takes the other overload and is added with no
 * check.
 */
package com.huawei.ohos.log.faultlog.view.actions;

import com.huawei.ohos.log.faultlog.view.components.FaultLogConsole;
import com.huawei.ohos.log.faultlog.view.components.FaultLogEntryTree;
import com.huawei.ohos.log.faultlog.view.filter.FaultLogFilterModel;
import com.huawei.ohos.log.view.action.AutoSelectOnlineDeviceAction;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.DefaultActionGroup;

/**
 * FaultLog界面导航栏
 *
 */
public final class FaultLogActionGroup extends DefaultActionGroup {
    /**
     * 默认构造函数
     *
     * @param entryTree          Tree面板
     * @param faultLogFilterModel Filter面板
     * @param faultLogConsole     Console面板
     */
    public FaultLogActionGroup(FaultLogEntryTree entryTree,
                               FaultLogFilterModel faultLogFilterModel,
                               FaultLogConsole faultLogConsole) {
        init(entryTree, faultLogFilterModel, faultLogConsole);
    }

    /**
     * 初始化各个Action
     *
     * @param entryTree          Tree面板
     * @param faultLogFilterModel Filter面板
     * @param faultLogConsole     Console面板
     */
    private void init(FaultLogEntryTree entryTree, FaultLogFilterModel faultLogFilterModel,
                      FaultLogConsole faultLogConsole) {
        //  查看最新faultLog内容刷新Console面板
        addAction(new FaultLogGoToAction(entryTree, faultLogFilterModel, faultLogConsole));

        // 刷新Tree面板
        addAction(new FaultLogRefreshAction(entryTree, faultLogFilterModel, faultLogConsole));

        addAction(new AutoSelectOnlineDeviceAction());

        // 导出faultLog
        addAction(new FaultLogSaveAction(entryTree, faultLogFilterModel, faultLogConsole));
    }

    /**
     * action入列公共判断
     *
     * @param action Action
     */
    private void addAction(BaseAction action) {
        // isSupport defaults to true, and none of the constructors passed in here change it, so
        // each of these BaseAction instances is added.
        if (action.getIsSupport()) {
            add(action);
        }
    }

    /**
     * Fallback chosen at compile time for any action not typed as BaseAction; it adds the action
     * with no support check.
     */
    private void addAction(AnAction action) {
        // Toggle actions, which are no BaseAction, are always supported.
        add(action);
    }
}
