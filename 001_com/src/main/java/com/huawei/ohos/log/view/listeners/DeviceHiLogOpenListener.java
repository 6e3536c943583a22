/*
 * Moves a content page's log stream from the previously selected device to the newly accepted one
 * when the combo selection changes, doing the close and open on a background thread.
 */
package com.huawei.ohos.log.view.listeners;

import com.huawei.ohos.log.core.device.IHarmonyDevice;
import com.huawei.ohos.log.core.utils.ThreadUtil;
import com.huawei.ohos.log.hilog.view.combobox.HarmonyDeviceComboBox;
import com.huawei.ohos.log.view.interfaces.IContentPage;
import com.intellij.openapi.application.ApplicationManager;

/**
 * 描述： 设备切换时启停对应内容页的监听器
 */
public class DeviceHiLogOpenListener extends BlockComboListener {
    private IContentPage page = null;
    private IHarmonyDevice preDevice = null;
    private IHarmonyDevice curDevice = null;

    public DeviceHiLogOpenListener(IContentPage pPage, HarmonyDeviceComboBox cComboBox) {
        super(cComboBox);
        this.page = pPage;
    }

    @Override
    public void traceEvent(IHarmonyDevice device) {
        ThreadUtil.runInBackground(ApplicationManager.getApplication(), () -> {
            curDevice = device;
            // 在后台开启内容页的启停
            page.closePage(preDevice);
            page.openPage(curDevice);
            preDevice = curDevice;
        });
    }
}
