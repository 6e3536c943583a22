package com.huawei.bitfun.intellij.timetravel;

/**
 * 时间回溯视图（标签页）
 */
public interface TimeTravelView {
    /**
     * 切换按钮被打开，刷新时间回溯视图
     */
    void refreshWhenTimeSwitchIsOpen();

    /**
     * 切换按钮被关闭，刷新时间回溯视图
     */
    void refreshWhenTimeSwitchIsClose();
}
