/*
 * Holds the form data of a device-profile wizard and, on finish, turns it into a Device that it
 * saves through DeviceTemplateManager. It has three modes. With no origin device it creates a new
 * profile. With an origin and no clone flag it edits that profile. With an origin and the clone
 * flag it makes a copy. A copy gets a "copy_" name, a fresh UUID, the origin's screen density, CPU
 * core count and ROM size. onFinish builds the device, saves it, refreshes the provider's devices
 * and then selects the saved device in the provider.
 */
package com.huawei.tools.idea.ux;

import com.huawei.common.ui.wizard.WizardOptionDataModel;
import com.huawei.tools.idea.hvdmanager.DeviceProvider;
import com.huawei.tools.idea.hvdmanager.hardware.Camera;
import com.huawei.tools.idea.hvdmanager.hardware.DeviceType;
import com.huawei.tools.idea.hvdmanager.hardware.Hardware;
import com.huawei.tools.idea.hvdmanager.hardware.InputStyle;
import com.huawei.tools.idea.hvdmanager.hardware.Screen;
import com.huawei.tools.idea.hvdmanager.hardware.Storage;
import com.huawei.tools.idea.hvdmanager.model.Device;
import com.huawei.tools.idea.hvdmanager.model.DeviceTemplateManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import java.util.Locale;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Wizard data model for creating, editing or cloning a device profile
 */
public final class ConfigureDeviceProfileModel extends WizardOptionDataModel {
    private final DeviceProvider provider;
    private final HvdDeviceObserveData deviceObserveData;
    /**
     * True only with an origin device that is not being cloned; onFinish uses it to choose between
     * edit and create.
     */
    private final boolean isEditMode;

    /**
     * Set only when cloning; buildDevice takes the screen density from it.
     */
    private Hardware hardware = null;
    /**
     * Set only when cloning; the source of CPU core and ROM size in updateFromCloneDevice.
     */
    private Device deviceForClone = null;

    public ConfigureDeviceProfileModel(@NotNull DeviceProvider provider) {
        // New-profile mode: no origin and no clone, so isEditMode is false and onFinish creates a
        // template.
        this(provider, null, false);
    }

    /**
     * Construct a model. Config hardware with origin hardware or use default value
     *
     * @param provider device provider
     * @param originDevice origin device
     * @param isCloneDevice is clone device
     */
    public ConfigureDeviceProfileModel(@NotNull DeviceProvider provider, @Nullable Device originDevice,
                                       boolean isCloneDevice) {
        super();
        this.provider = provider;

        // Seeded from the origin device, or from null for a new profile; in clone mode the name
        // and UUID are then overwritten.
        deviceObserveData = new HvdDeviceObserveData(originDevice);
        isEditMode = (originDevice != null) && !isCloneDevice;

        if (originDevice != null) {
            if (isCloneDevice) {
                deviceForClone = originDevice;
                hardware = originDevice.getHardware();
                // Example: origin "Phone" becomes "copy_Phone"; Locale.ENGLISH fixes the
                // formatting locale.
                deviceObserveData.setName(String.format(Locale.ENGLISH, "copy_%s", originDevice.getName()));
                // A fresh identifier keeps the clone from carrying the origin's UUID.
                deviceObserveData.getDeviceUUId().set(generateUUID());
            }
        }
    }

    @Nullable
    public Project getProject() {
        return provider.getProject();
    }

    /**
     * Return data model for work flow
     *
     * @return data model
     */
    public HvdDeviceObserveData getDeviceObserveData() {
        return deviceObserveData;
    }

    @Override
    protected void onFinish() {
        // Get hardware model by UI
        Device device = buildDevice();
        if (isEditMode) {
            // Edit mode passes the rebuilt device; create mode covers both new and cloned
            // profiles.
            DeviceTemplateManager.getInstance().editDeviceTemplate(device);
        } else {
            DeviceTemplateManager.getInstance().createDeviceTemplate(device);
        }
        // Devices are refreshed first, then the saved device is selected in the provider.
        provider.refreshDevices();
        provider.setDevice(device);
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    private String generateUUID() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }

    /**
     * Build device from DeviceObserveData
     *
     * @return Device
     */
    private Device buildDevice() {
        String deviceName = deviceObserveData.getName().get();
        // Hardware is built anew from the form values rather than copied from the origin.
        Hardware hardwareNew = new Hardware(deviceName);

        String deviceType = deviceObserveData.getDeviceType().get().getValue();
        hardwareNew.setDeviceType(deviceType);

        Screen screen = hardwareNew.getScreen();
        int width = deviceObserveData.getScreenWidth().get();
        int height = deviceObserveData.getScreenHeight().get();
        double diagonalLength = deviceObserveData.getScreenSize().get();
        boolean isScreenRound = deviceObserveData.getScreenRound().get();
        screen.setRoundShape(isScreenRound);
        // Resolution and diagonal are set first; in clone mode the density is then overwritten
        // below.
        screen.setResolution(width, height, diagonalLength);

        // keep the density of the cloned hardware
        if (hardware != null) {
            // Only in clone mode; in edit and create modes the density comes from setResolution.
            screen.setDensity(hardware.getScreen().getDensity());
        }

        Storage realNeedStorage = deviceObserveData.getRamStorage().get();
        // Only the storage's size goes into the hardware's RAM setting.
        long realNeedSize = realNeedStorage.getSize();
        hardwareNew.setRamSize(realNeedSize);

        Camera camera = hardwareNew.getCamera();
        boolean hasFrontCamera = deviceObserveData.getHasFrontCamera().get();
        boolean hasBackCamera = deviceObserveData.getHasBackCamera().get();
        camera.setUseFrontCamera(hasFrontCamera);
        camera.setUseBackCamera(hasBackCamera);
        hardwareNew.setCamera(camera);

        InputStyle inputStyle = hardwareNew.getInputStyle();
        Boolean showVirtualKeyBoard = deviceObserveData.getHasHardwareKeyboard().get();
        Boolean showNavigationBar = deviceObserveData.getHasNavBar().get();
        inputStyle.setShowVirtualKeyBoard(showVirtualKeyBoard);
        inputStyle.setShowNavigationBar(showNavigationBar);

        Device device = new Device(deviceName, hardwareNew, null);
        String uuid = deviceObserveData.getDeviceUUId().get();
        // A null or empty UUID gets a new random one; any UUID already in the observe data, such
        // as the one set when cloning, is kept.
        if (StringUtil.isEmpty(uuid)) {
            uuid = generateUUID();
        }
        device.setUUID(uuid);

        // Copies values the form does not cover; must run after the hardware is attached to the
        // device.
        updateFromCloneDevice(device);
        return device;
    }

    /**
     * All properties of the cloned object must be copied
     */
    private void updateFromCloneDevice(Device device) {
        // Does nothing unless cloning, so edited and new profiles keep their defaults for these
        // values.
        if (deviceForClone != null) {
            device.setCpuCore(deviceForClone.getCpuCore());
            device.getHardware().setRomSize(deviceForClone.getHardware().getRomSize());
        }
    }

    /**
     * Nothing is held that needs releasing.
     */
    @Override
    public void dispose() {
    }
}
