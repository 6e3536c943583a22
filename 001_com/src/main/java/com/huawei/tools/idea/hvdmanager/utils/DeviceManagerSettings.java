/*
 * Holds the emulator deploy path as an application-level setting, which the platform saves to
 * deviceManager.xml. getInstance fetches the single application service. getState hands the object
 * itself to the serializer, and loadState copies loaded fields into it.
 */
package com.huawei.tools.idea.hvdmanager.utils;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.util.xmlb.XmlSerializerUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 设备管理器配置。
 */
@State(name = "com.huawei.tools.idea.hvdmanager.utils.DeviceManagerSettings",
    storages = @Storage("deviceManager.xml")
)
public class DeviceManagerSettings implements PersistentStateComponent<DeviceManagerSettings> {
    /**
     * The empty string is the default until the path is set or loaded from storage.
     */
    private String emulatorDeployPath = "";

    public static DeviceManagerSettings getInstance() {
        return ApplicationManager.getApplication().getService(DeviceManagerSettings.class);
    }

    public String getEmulatorDeployPath() {
        return emulatorDeployPath;
    }

    public void setEmulatorDeployPath(String emulatorDeployPath) {
        this.emulatorDeployPath = emulatorDeployPath;
    }

    @Nullable
    @Override
    public DeviceManagerSettings getState() {
        return this;
    }

    @Override
    public void loadState(@NotNull DeviceManagerSettings settings) {
        // Fields are copied into this instance rather than replacing it, so code that already
        // holds the service sees the loaded values.
        XmlSerializerUtil.copyBean(settings, this);
    }
}
