/*
 * Collects a wizard's options for a new virtual device as observable values, each seeded with a
 * default in the constructor. updateFormDevice loads a chosen Device's settings into those values
 * and stores that device as the base. When the wizard finishes, onFinish passes the base device
 * through Device.cloneFrom, overlays the current option values on the result and hands it to
 * HvdManagerConnection to create the device; a null base device means nothing is created and a
 * warning is logged.
 */
package com.huawei.tools.idea.ux;

import com.huawei.common.ui.binding.BooleanObserveValue;
import com.huawei.common.ui.binding.ObservableValue;
import com.huawei.common.ui.binding.StringObserveValue;
import com.huawei.common.ui.wizard.WizardOptionDataModel;
import com.huawei.tools.idea.hvdmanager.hardware.Hardware;
import com.huawei.tools.idea.hvdmanager.hardware.Storage;
import com.huawei.tools.idea.hvdmanager.model.Device;
import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.huawei.tools.idea.hvdmanager.model.SystemImage;
import com.huawei.tools.idea.hvdmanager.utils.HvdManagerConnection;
import com.intellij.openapi.diagnostic.Logger;

import java.util.Optional;

import org.jetbrains.annotations.Nullable;

public final class HvdOptionDataModel extends WizardOptionDataModel {
    /**
     * Prefixes the current name with "Copy_of_", so "Pixel" becomes "Copy_of_Pixel"; each call
     * adds another prefix, and a null name gives "Copy_of_null" by string concatenation.
     */
    public void setAsCopy() {
        String oldName = name.get();
        String newName = "Copy_of_" + oldName;
        name.set(newName);
    }

    private static final Logger LOG = Logger.getInstance(HvdOptionDataModel.class);

    /**
     * Half the available processors, rounded down, but never below 1: 8 processors give 4, while 1
     * processor gives 0, which is raised to 1.
     */
    public static final int MAX_NUMBER_OF_CORES = Integer.max(1, Runtime.getRuntime().availableProcessors() / 2);
    /**
     * Default RAM and data partition sizes, as raw Storage sizes of 2048 and 3072.
     */
    private static final Storage DEFAULT_RAM_SIZE = new Storage(2048);
    private static final Storage DEFAULT_DATA_PARTITION_SIZE = new Storage(3072);
    private static final int MIN_NUMBER_CORES = 1;
    private final StringObserveValue name;
    private final ObservableValue<SystemImage> systemImage;
    private final ObservableValue<Device> device;
    private final ObservableValue<Device.DeviceBootOrientation> orientation;
    private final ObservableValue<String> frontCamera;
    private final ObservableValue<String> backCamera;
    private final BooleanObserveValue hasNAT;
    private final BooleanObserveValue hasBridge;
    private final BooleanObserveValue useHostGpu;

    private final ObservableValue<Device.GpuMode> hostGpuMode;
    private final BooleanObserveValue coldBoot;
    private final BooleanObserveValue fastBoot;
    private final ObservableValue<Integer> cpuCores;
    private final ObservableValue<Storage> ramStorage;

    private final ObservableValue<Storage> dataPartitionSize;

    private final BooleanObserveValue keyboardInputEnable;
    private final BooleanObserveValue hasDeviceFrame;
    private boolean isInEdit;

    public HvdOptionDataModel(@Nullable HvdInfo hvdInfo) {
        // Without HvdInfo the name defaults to "NewDevice"; the same name seeds the display name,
        // the base device and its Hardware.
        String deviceName = hvdInfo != null ? hvdInfo.getName() : "NewDevice";
        this.name = new StringObserveValue(deviceName);
        this.systemImage = new ObservableValue<>();
        Device dev = new Device(deviceName, new Hardware(deviceName), null);
        this.device = new ObservableValue<>(dev);
        this.orientation = new ObservableValue<>(Device.DeviceBootOrientation.PORTRAIT);
        // Both cameras start as "none".
        this.frontCamera = new ObservableValue<>("none");
        this.backCamera = new ObservableValue<>("none");
        this.hasNAT = new BooleanObserveValue(true);
        this.hasBridge = new BooleanObserveValue(false);
        this.useHostGpu = new BooleanObserveValue(false);
        this.hostGpuMode = new ObservableValue<>(Device.GpuMode.GPU_AUTO);
        this.coldBoot = new BooleanObserveValue(false);
        this.fastBoot = new BooleanObserveValue(true);
        // MAX_NUMBER_OF_CORES is at least 1, so this minimum always yields 1 core.
        this.cpuCores = new ObservableValue<>(Integer.min(MIN_NUMBER_CORES, MAX_NUMBER_OF_CORES));

        this.ramStorage = new ObservableValue<>(DEFAULT_RAM_SIZE);
        this.dataPartitionSize = new ObservableValue<>(DEFAULT_DATA_PARTITION_SIZE);
        this.keyboardInputEnable = new BooleanObserveValue(true);
        this.hasDeviceFrame = new BooleanObserveValue(true);
        // isInEdit starts true and this is its only assignment in the class.
        this.isInEdit = true;
    }

    /**
     * A null device is ignored. Without hardware, RAM, data partition and keyboard keep their
     * previous values. The device is stored last, so listeners on it see the other options already
     * updated.
     */
    public void updateFormDevice(Device dev) {
        if (dev == null) {
            return;
        }

        this.orientation.set(dev.getDeviceBootOrientation());
        this.frontCamera.set(dev.getFrontCamera());
        this.backCamera.set(dev.getBackCamera());
        this.cpuCores.set(dev.getCpuCore());
        Hardware hardware = dev.getHardware();
        if (hardware != null) {
            // Fresh Storage instances are set rather than one being reused, so each set carries a
            // distinct object.
            this.ramStorage.set(new Storage(hardware.getRamSize()));
            this.dataPartitionSize.set(new Storage(hardware.getRomSize()));
            this.keyboardInputEnable.set(hardware.isShowVirtualKeyBoard());
        }
        device.set(dev);
    }

    public StringObserveValue hvdDisplayName() {
        return this.name;
    }

    public ObservableValue<Device.DeviceBootOrientation> bootOrientation() {
        return this.orientation;
    }

    public BooleanObserveValue hasDeviceFrame() {
        return this.hasDeviceFrame;
    }

    public ObservableValue<Storage> ramStorage() {
        return this.ramStorage;
    }

    public ObservableValue<Storage> dataPartitionSize() {
        return this.dataPartitionSize;
    }

    public BooleanObserveValue hasNat() {
        return this.hasNAT;
    }

    public BooleanObserveValue hasBridge() {
        return this.hasBridge;
    }

    public ObservableValue<Integer> cpuCores() {
        return this.cpuCores;
    }

    public ObservableValue<String> frontCamera() {
        return this.frontCamera;
    }

    public ObservableValue<String> backCamera() {
        return this.backCamera;
    }

    public BooleanObserveValue useHostGpu() {
        return this.useHostGpu;
    }

    public BooleanObserveValue useColdBoot() {
        return this.coldBoot;
    }

    public BooleanObserveValue useFastBoot() {
        return this.fastBoot;
    }

    public ObservableValue<Device.GpuMode> hostGpuMode() {
        return this.hostGpuMode;
    }

    public BooleanObserveValue isKeyboardInputEnable() {
        return this.keyboardInputEnable;
    }

    public ObservableValue<Device> getDevice() {
        return this.device;
    }

    public boolean isInEdit() {
        return isInEdit;
    }

    public ObservableValue<SystemImage> systemImage() {
        return this.systemImage;
    }

    @Override
    protected void onFinish() {
        // Creation happens only if buildDevice produced a device.
        Optional<Device> deviceOptional = buildDevice();
        deviceOptional.ifPresent(d -> HvdManagerConnection.getInstance().createHvd(d));
    }

    private Optional<Device> buildDevice() {
        Device deviceOrigen = device.get();
        if (deviceOrigen == null) {
            LOG.warn("local emulator: create local emulator failed because build device model failed...");
            return Optional.empty();
        }
        // All edits below target the object returned by Device.cloneFrom, not the stored base
        // device.
        Device deviceDest = Device.cloneFrom(deviceOrigen);
        // The hardware is taken from the clone without a null check, so the clone must carry
        // hardware.
        Hardware hardware = deviceDest.getHardware();
        this.name.ifPresent(deviceDest::setName);
        this.orientation.ifPresent(deviceDest::setDeviceBootOrientation);
        this.frontCamera.ifPresent(deviceDest::setFrontCamera);
        this.backCamera.ifPresent(deviceDest::setBackCamera);

        // Network mode comes from hasNAT alone: true gives NAT, false gives BRIDGED.
        Device.NetWorkMode netWorkMode = this.hasNAT.get() ? Device.NetWorkMode.NAT : Device.NetWorkMode.BRIDGED;
        deviceDest.setNetWorkMode(netWorkMode);
        this.cpuCores.ifPresent(deviceDest::setCpuCore);

        // A null RAM or data partition value leaves the size the clone already had.
        Storage storage = this.ramStorage.get();
        if (storage != null) {
            hardware.setRamSize(storage.getSize());
        }
        Storage diskStorage = this.dataPartitionSize.get();
        if (diskStorage != null) {
            hardware.setRomSize(diskStorage.getSize());
        }

        this.systemImage.ifPresent(deviceDest::setSystemImage);
        return Optional.of(deviceDest);
    }

    @Override
    public void dispose() {

    }
}
