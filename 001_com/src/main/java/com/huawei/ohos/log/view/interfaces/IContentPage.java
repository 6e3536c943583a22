package com.huawei.ohos.log.view.interfaces;

import com.huawei.ohos.log.core.device.DeviceProcess;
import com.huawei.ohos.log.core.device.IHarmonyDevice;
import com.huawei.ohos.log.hilog.view.filter.CustomizationFilter;
import com.huawei.ohos.log.view.listeners.IViewDeviceSelectedListener;

import java.util.List;

/**
 * 描述： 表示一个呈现在页面上的，单个页签对应的对象
 */
public interface IContentPage extends IContentElement {
    /**
     * 获取唯一的ID
     *
     * @return 唯一的ID
     */
    String getPageId();

    /**
     * 获取该页的宽度
     *
     * @return 获取该页的宽度
     */
    int getWidth();

    /**
     * 获取该页的高度
     *
     * @return 获取该页的高度
     */
    int getHeight();

    /**
     * 获取上层的容器
     *
     * @return 获取上层的容器
     */
    IContentContainer getContainer();

    /**
     * 获取该页选择的设备
     *
     * @return 该页选择的设备
     */
    IHarmonyDevice getSelectedDevice();

    /**
     * 没有设备的情况下，生成一个设备对象来进行处理
     *
     * @param timeOut 时间阈值
     * @return DeviceProcess
     */
    DeviceProcess getDeviceProcess(int timeOut);

    /**
     * 开始监听
     *
     * @param device 设备
     */
    void openPage(IHarmonyDevice device);

    /**
     * 结束监听
     *
     * @param device 设备
     */
    void closePage(IHarmonyDevice device);

    /**
     * 增加组件选中的监听器
     *
     * @param selectedListener 监听器
     */
    void addDeviceSelectedListener(IViewDeviceSelectedListener selectedListener);

    /**
     * 删除组件选中的监听器
     *
     * @param selectedListener 监听器
     */
    void removeDeviceSelectedListener(IViewDeviceSelectedListener selectedListener);

    /**
     * 重新设定过滤器
     *
     * @param filterProperties 新的过滤器设定
     */
    void resetFilters(List<CustomizationFilter.Properties> filterProperties);
}
