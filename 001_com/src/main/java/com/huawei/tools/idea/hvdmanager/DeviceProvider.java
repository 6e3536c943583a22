package com.huawei.tools.idea.hvdmanager;

import com.huawei.tools.idea.hvdmanager.model.Device;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.Nullable;

/**
 * A list of device templates that the template actions (create, edit, clone, delete) work on
 */
public interface DeviceProvider {
    @Nullable
    Device getDevice();

    void setDevice(@Nullable Device device);

    void setSelectedDevice(@Nullable Device device);

    void selectDefaultDevice();

    @Nullable
    Project getProject();

    void refreshDevices();
}
