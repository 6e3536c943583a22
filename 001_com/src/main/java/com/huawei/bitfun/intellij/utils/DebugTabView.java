package com.huawei.bitfun.intellij.utils;

import com.intellij.execution.ui.RunnerLayoutUi;

import org.jetbrains.annotations.NotNull;

/**
 * 调试选项卡视图接口
 *
 */
public interface DebugTabView {
    /**
     * 注册选项卡内容
     * 
     * @param ui 运行布局界面
     */
    void registerContent(@NotNull RunnerLayoutUi ui);

    /**
     * 清理选项卡内容
     */
    void clearContent();
}
