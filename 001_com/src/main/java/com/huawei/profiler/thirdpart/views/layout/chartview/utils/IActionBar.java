package com.huawei.profiler.thirdpart.views.layout.chartview.utils;

import com.huawei.profiler.core.plugin.monitor.ProfilerMonitorItem;

/**
 * 监听菜单区域选择监听器
 */
public interface IActionBar
{
    /**
     * 当返回键被按下时触发
     */
    void onBackBtnClick();

    /**
     * 当下拉列表框选择了一个项的时候触发
     *
     * @param selectItem 选择的项
     */
    void onTypeBoxSelected(ProfilerMonitorItem selectItem);
}
