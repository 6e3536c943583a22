/*
 * Keeps one virtual device's display properties as observable values, so bound UI follows each
 * change. The constructor creates every value, fills fixed defaults, then overwrites them from a
 * Device when one is given; updateValuesFromDevice can be called again later to load another
 * device into the same observables. Properties the device leaves out, such as a missing input
 * style or camera, keep whatever was set before, whether a default or an earlier device's value.
 */
package com.huawei.tools.idea.ux;

import com.huawei.common.ui.binding.BooleanObserveValue;
import com.huawei.common.ui.binding.ObservableValue;
import com.huawei.common.ui.binding.StringObserveValue;
import com.huawei.tools.idea.hvdmanager.hardware.Camera;
import com.huawei.tools.idea.hvdmanager.hardware.DeviceType;
import com.huawei.tools.idea.hvdmanager.hardware.Hardware;
import com.huawei.tools.idea.hvdmanager.hardware.InputStyle;
import com.huawei.tools.idea.hvdmanager.hardware.Screen;
import com.huawei.tools.idea.hvdmanager.hardware.Storage;
import com.huawei.tools.idea.hvdmanager.model.Device;

import java.awt.Dimension;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Device data for display, will change depend on Device model.
 */
public class HvdDeviceObserveData {
    /**
     * Defaults shown before any device is loaded: a 1228 by 2700 screen with a 6.6 diagonal.
     */
    private final static int DEFAULT_WIDTH = 1228;
    private final static int DEFAULT_HEIGHT = 2700;
    private final static double DEFAULT_SIZE = 6.6;
    /**
     * 6 * 1024 = 6144, the Storage size used as the default RAM amount; the long literal keeps the
     * product in long arithmetic.
     */
    private final static long MIN_SIZE = 6 * 1024L;

    private final StringObserveValue name;
    private final ObservableValue<DeviceType> deviceType;
    /**
     * The UUID gets no default; it keeps what a fresh StringObserveValue holds until a device or
     * setUUId sets it.
     */
    private final StringObserveValue deviceUUId;
    private final ObservableValue<Double> screenSize;
    private final ObservableValue<Integer> screenWidth;
    private final ObservableValue<Integer> screenHeight;
    private final BooleanObserveValue screenRound;

    private final ObservableValue<Storage> ramStorage;
    private final BooleanObserveValue hasHardwareKeyboard;
    private final BooleanObserveValue hasNavBar;
    private final BooleanObserveValue hasBackCamera;
    private final BooleanObserveValue hasFrontCamera;
    private final BooleanObserveValue hasGyroscope;
    private final StringObserveValue density;

    public HvdDeviceObserveData() {
        this(null);
    }

    public HvdDeviceObserveData(@Nullable Device device) {
        name = new StringObserveValue();
        deviceType = new ObservableValue<>();
        deviceUUId = new StringObserveValue();
        screenSize = new ObservableValue<>();
        screenWidth = new ObservableValue<>();
        screenHeight = new ObservableValue<>();
        screenRound = new BooleanObserveValue();

        // This placeholder is replaced by initDefaultValues. After that, updateValuesFromDevice
        // sets a new Storage so that listeners are notified.
        ramStorage = new ObservableValue<>(new Storage(0));
        hasHardwareKeyboard = new BooleanObserveValue();
        hasNavBar = new BooleanObserveValue();
        hasBackCamera = new BooleanObserveValue();
        hasFrontCamera = new BooleanObserveValue();
        hasGyroscope = new BooleanObserveValue();
        density = new StringObserveValue();

        // Defaults go in first so that anything a device leaves unset still holds a value; the
        // other order would let the defaults overwrite the device's values.
        initDefaultValues();

        if (device != null) {
            updateValuesFromDevice(device);
        }
    }

    private void initDefaultValues() {
        name.set("DeviceName");
        deviceType.set(DeviceType.PHONE);
        screenSize.set(DEFAULT_SIZE);
        screenWidth.set(DEFAULT_WIDTH);
        screenHeight.set(DEFAULT_HEIGHT);
        screenRound.set(false);

        ramStorage.set(new Storage(MIN_SIZE));
        hasHardwareKeyboard.set(true);
        hasNavBar.set(true);
        hasFrontCamera.set(true);
        hasBackCamera.set(true);
        hasGyroscope.set(true);
        density.set(Screen.Density.UNKNOWN.getValue());
    }

    /**
     * A non-positive side, say width 0 with height 2700, gives 1 by 1 instead, so the result
     * always has a positive size.
     */
    @NotNull
    public Dimension getDeviceScreenDimension() {
        int width = screenWidth.get();
        int height = screenHeight.get();
        if (width <= 0 || height <= 0) {
            return new Dimension(1, 1);
        }
        return new Dimension(width, height);
    }

    /**
     * A null device changes nothing. Name, type, screen, RAM, gyroscope and density are always
     * overwritten, while the two input-style flags and the two camera flags change only when that
     * part exists.
     */
    public void updateValuesFromDevice(Device device) {
        if (device == null) {
            return;
        }

        deviceUUId.set(device.getUUID());
        name.set(device.getName());
        deviceType.set(getDeviceTypeFromName(device.getDeviceType()));

        // Hardware and Screen are read without null checks, so the device must carry both.
        Hardware hardware = device.getHardware();
        Screen screen = hardware.getScreen();
        screenSize.set(screen.getDiagonal());
        screenWidth.set(screen.getWidth());
        screenHeight.set(screen.getHeight());
        screenRound.set(screen.isRoundShape());

        // Sets a new Storage rather than changing the existing one, so every listener sees the
        // new size.
        ramStorage.set(new Storage(hardware.getRamSize()));
        InputStyle inputStyle = hardware.getInputStyle();
        if (inputStyle != null) {
            hasNavBar.set(inputStyle.isShowNavigationBar());
            hasHardwareKeyboard.set(inputStyle.isShowVirtualKeyBoard());
        }

        Camera camera = hardware.getCamera();
        if (camera != null) {
            hasFrontCamera.set(camera.isUseFrontCamera());
            hasBackCamera.set(camera.isUseBackCamera());
        }
        hasGyroscope.set(hardware.isGyroscopeUsed());
        density.set(device.getScreenDensity());
    }

    /**
     * Compares each DeviceType's value with the given name ignoring case and returns the first
     * match; a null or unknown name falls back to PHONE, since equalsIgnoreCase(null) is false.
     */
    private DeviceType getDeviceTypeFromName(String deviceType) {
        for (DeviceType type : DeviceType.values()) {
            if (type.getValue().equalsIgnoreCase(deviceType)) {
                return type;
            }
        }
        return DeviceType.PHONE;
    }

    /**
     * Getters return the live observables themselves, so callers can read, set or listen on them
     * directly.
     */
    public StringObserveValue getName() {
        return name;
    }

    public void setName(String name) {
        this.name.set(name);
    }

    public ObservableValue<DeviceType> getDeviceType() {
        return deviceType;
    }

    public StringObserveValue getDeviceUUId() {
        return deviceUUId;
    }

    public void setUUId(String uuId) {
        this.deviceUUId.set(uuId);
    }

    public ObservableValue<Double> getScreenSize() {
        return screenSize;
    }

    public ObservableValue<Integer> getScreenWidth() {
        return screenWidth;
    }

    public ObservableValue<Integer> getScreenHeight() {
        return screenHeight;
    }

    public BooleanObserveValue getScreenRound() {
        return screenRound;
    }

    public ObservableValue<Storage> getRamStorage() {
        return ramStorage;
    }

    public BooleanObserveValue getHasHardwareKeyboard() {
        return hasHardwareKeyboard;
    }

    public BooleanObserveValue getHasNavBar() {
        return hasNavBar;
    }

    public BooleanObserveValue getHasBackCamera() {
        return hasBackCamera;
    }

    public BooleanObserveValue getHasFrontCamera() {
        return hasFrontCamera;
    }

    public BooleanObserveValue getHasGyroscope() {
        return hasGyroscope;
    }

    public StringObserveValue getDensity() {
        return density;
    }
}
