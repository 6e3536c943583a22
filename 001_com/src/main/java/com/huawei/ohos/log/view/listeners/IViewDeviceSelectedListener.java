package com.huawei.ohos.log.view.listeners;

import com.huawei.ohos.log.core.device.IHarmonyDevice;

/**
 * 描述： 这是一个处理下拉选项框对应的功能方法
 */
public interface IViewDeviceSelectedListener {
    /**
     * 设备被选中时回调
     *
     * @param device 选中的设备
     */
    void onSelected(IHarmonyDevice device);
}
