/*
 * Device selector for a log page: it sets up its items, opens HiLog for the chosen device through
 * DeviceHiLogOpenListener, and registers with the global DeviceComboBoxMonitor and the project's
 * PreDeviceComboBoxMonitor. dispose undoes both registrations and drops the project's monitor.
 */
package com.huawei.ohos.log.hilog.view.combobox;

import com.huawei.ohos.log.view.components.AbstractDeviceComboBox;
import com.huawei.ohos.log.view.components.DeviceComboBoxMonitor;
import com.huawei.ohos.log.view.components.PreDeviceComboBoxMonitor;
import com.huawei.ohos.log.view.interfaces.IContentPage;
import com.huawei.ohos.log.view.listeners.DeviceHiLogOpenListener;

/**
 * harmony device combobox
 */
public class HarmonyDeviceComboBox extends AbstractDeviceComboBox {

    private final IContentPage page;

    /**
     * harmony device combobox
     *
     * @param page page
     */
    public HarmonyDeviceComboBox(IContentPage page) {
        initComboBox();
        this.page = page;
        addActionListener(new DeviceHiLogOpenListener(page, this));
        DeviceComboBoxMonitor.INSTANCE.registerDeviceComboBox(this);
        PreDeviceComboBoxMonitor.getPreDeviceComboBoxMonitor(page.getProject()).registerDeviceComboBox(this);
        // Starts on the NO_DEVICE placeholder until a device is picked.
        setSelectedItem(NO_DEVICE);
    }

    public IContentPage getPage() {
        return page;
    }

    @Override
    public void dispose() {
        DeviceComboBoxMonitor.INSTANCE.unRegisterDeviceComboBox(this);
        PreDeviceComboBoxMonitor.getPreDeviceComboBoxMonitor(page.getProject()).unRegisterDeviceComboBox(this);
        // Unregistering happens first; then the project's PreDeviceComboBoxMonitor is removed
        // entirely.
        PreDeviceComboBoxMonitor.removePreDeviceMonitor(page.getProject());
    }
}
