/*
 * Clears the fault log console when triggered, but only if both the tree and console panels were
 * supplied. The tree is only checked for null and is not otherwise used.
 */
package com.huawei.ohos.log.faultlog.view.actions;

import com.huawei.ohos.log.faultlog.view.components.FaultLogConsole;
import com.huawei.ohos.log.faultlog.view.components.FaultLogEntryTree;
import com.huawei.ohos.log.view.LogIcons;
import com.intellij.openapi.actionSystem.AnActionEvent;

import org.jetbrains.annotations.NotNull;

/**
 * faultLog 展示删除Action
 *
 */
public class FaultLogClearAction extends ConsoleBaseAction {
    /**
     * 执行按钮提示字样
     */
    private static final String TEXT = "Delete";

    /**
     * 执行按钮描述
     */
    private static final String DESC = "Delete fault log";

    private FaultLogEntryTree entryTree;

    private FaultLogConsole faultLogConsole;

    /**
     * 默认构造函数
     *
     * @param entryTree       Tree面板
     * @param faultLogConsole Console面板
     */
    public FaultLogClearAction(FaultLogEntryTree entryTree, FaultLogConsole faultLogConsole) {
        // Uses the fixed Delete label and description with the ICON_GC icon, unlike the other
        // fault log actions, which take their labels from LanguageProperties.
        super(TEXT, DESC, LogIcons.ICON_GC);
        this.entryTree = entryTree;
        this.faultLogConsole = faultLogConsole;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        if (entryTree != null && faultLogConsole != null) {
            this.faultLogConsole.clear();
        }
    }
}
