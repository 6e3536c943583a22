package com.huawei.ohos.log.hilog.view.actions;

import com.huawei.ohos.log.view.interfaces.IContentPage;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * Base class for Target Devices related actions.
 */
public abstract class DeviceBaseAction extends BaseAction {
    /**
     * Default constructor
     *
     * @param page the hilog page
     * @param text button text
     * @param description button description
     * @param icon button icon
     */
    public DeviceBaseAction(@NotNull IContentPage page, String text, String description, Icon icon) {
        super(page, text, description, icon);
    }

    /**
     * Determine if a target device is selected.
     *
     * @return true if a device is selected, false otherwise.
     */
    public boolean isDeviceValid() {
        // Tests only that a device is selected. Nothing about the device's state is checked here.
        return page.getSelectedDevice() != null;
    }
}
