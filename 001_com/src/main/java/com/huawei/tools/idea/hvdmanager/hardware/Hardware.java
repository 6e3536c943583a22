/*
 * Holds the editable hardware profile of one virtual device: its name, device type, screen, RAM
 * and ROM storage, input style, camera, gyroscope flag, sensors and skin. Most accessors forward
 * to the owned Screen, Storage and InputStyle objects, which keep the actual state. updateFrom
 * copies another profile into those existing objects in place, and the size getters turn stored
 * sizes into GB or MB text.
 */
package com.huawei.tools.idea.hvdmanager.hardware;

import java.io.File;
import java.util.Locale;

import org.jetbrains.annotations.Nullable;

/**
 * This class is used to define hardware
 */
public class Hardware {
    private final Screen myScreen;
    private final Storage myRamStorage;
    private final Storage myRomStorage;
    private final InputStyle myInputStyle;
    private final Sensors mySensors;
    private String myName;
    private DeviceType myDeviceType;
    private Camera myCamera;
    private boolean myGyroscopeEnable;
    private Skin mySkin;

    public Hardware(String name) {
        this(name, DeviceType.PHONE);
    }

    public Hardware(String name, DeviceType deviceType) {
        this.myName = name;
        this.myDeviceType = deviceType;
        // The default screen is a rectangular 6.1 inch 1080x2340 panel; its density starts UNKNOWN
        // and is resolved on first read, which for these numbers gives DPI_420.
        myScreen = new Screen(6.1f, 1080, 2340);
        myInputStyle = new InputStyle();
        myCamera = new Camera();
        myGyroscopeEnable = true;
        mySkin = new Skin();
        myRamStorage = new Storage();
        // ROM defaults to 3072, which getAppropriateRomSize shows as "3GB"; RAM keeps whatever
        // Storage's no-argument constructor sets.
        long defaultRomSize = 3072L;
        myRomStorage = new Storage(defaultRomSize);
        mySensors = new Sensors();
    }

    /**
     * Copies values into the sub-objects this instance already owns rather than swapping
     * references, so Screen, Storage and InputStyle objects obtained earlier through getters keep
     * reflecting the profile; skin and sensors are left as they are.
     */
    public void updateFrom(Hardware hardware) {
        this.myName = hardware.myName;
        this.myDeviceType = hardware.myDeviceType;
        myScreen.updateFrom(hardware.myScreen);
        myRamStorage.updateFrom(hardware.myRamStorage);
        myRomStorage.updateFrom(hardware.myRomStorage);
        myInputStyle.updateFrom(hardware.myInputStyle);
        myCamera.updateFrom(hardware.myCamera);
        this.myGyroscopeEnable = hardware.myGyroscopeEnable;
    }

    public Camera getCamera() {
        return myCamera;
    }

    public void setCamera(Camera camera) {
        this.myCamera = camera;
    }

    public String getName() {
        return myName;
    }

    public void setName(String name) {
        this.myName = name;
    }

    public DeviceType getDeviceType() {
        return myDeviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.myDeviceType = deviceType;
    }

    /**
     * Matches the text against display names ignoring case, so "tablet" gives TABLET but "wear"
     * matches nothing; any unmatched text, null included, falls back to PHONE.
     */
    public void setDeviceType(String deviceTypeInfo) {
        DeviceType deviceType = getDeviceType(deviceTypeInfo);
        if (deviceType != null) {
            this.myDeviceType = deviceType;
        } else {
            this.myDeviceType = DeviceType.PHONE;
        }
    }

    public Screen getScreen() {
        return myScreen;
    }

    public String getResolution() {
        return myScreen.getScreenResolution();
    }

    public String getDensity() {
        return myScreen.getDensity().getValue();
    }

    /**
     * Locale.ROOT keeps the decimal separator a dot, so a 6.1 diagonal becomes 6.1 followed by an
     * inch mark.
     */
    public String getScreenSize() {
        return String.format(Locale.ROOT, "%.1f\"", myScreen.getDiagonal());
    }

    public void setResolution(int width, int height) {
        myScreen.setResolution(width, height);
    }

    public void setDensity(int dpi) {
        myScreen.setDensity(dpi);
    }

    public long getRamSize() {
        return myRamStorage.getSize();
    }

    public long getRomSize() {
        return myRomStorage.getSize();
    }

    /**
     * Whole multiples of 1024 are shown in GB and anything else in MB: 3072 gives "3GB", 1536
     * gives "1536MB", and 0 gives "0GB".
     */
    public String getAppropriateRamSize() {
        long ramSize = myRamStorage.getSize();
        if (ramSize % 1024 == 0) {
            return String.valueOf(ramSize / 1024) + "GB";
        } else {
            return String.valueOf(ramSize) + "MB";
        }
    }

    public String getAppropriateRomSize() {
        long romSize = myRomStorage.getSize();
        if (romSize % 1024 == 0) {
            return String.valueOf(romSize / 1024) + "GB";
        } else {
            return String.valueOf(romSize) + "MB";
        }
    }

    /**
     * Zero or negative sizes are ignored and the previous size stays.
     */
    public void setRamSize(long size) {
        if (size > 0) {
            myRamStorage.setSize(size);
        }
    }

    public void setRomSize(long size) {
        if (size > 0) {
            myRomStorage.setSize(size);
        }
    }

    public InputStyle getInputStyle() {
        return myInputStyle;
    }

    public void setShowNavigationBar(boolean enable) {
        myInputStyle.setShowNavigationBar(enable);
    }

    public boolean isShowVirtualKeyBoard() {
        return myInputStyle.isShowVirtualKeyBoard();
    }

    public void setShowVirtualKeyBoard(boolean enable) {
        myInputStyle.setShowVirtualKeyBoard(enable);
    }

    public boolean isShowNavigationBar() {
        return myInputStyle.isShowNavigationBar();
    }

    public void setGyroscopeEnable(boolean enable) {
        this.myGyroscopeEnable = enable;
    }

    public boolean isGyroscopeUsed() {
        return myGyroscopeEnable;
    }

    public Sensors getSensors() {
        return mySensors;
    }

    public Skin getSkin() {
        return mySkin;
    }

    public void setSkin(Skin skin) {
        this.mySkin = skin;
    }

    /**
     * Returns the first constant whose display name equals the text ignoring case, or null when
     * none does.
     */
    @Nullable
    public DeviceType getDeviceType(String type) {
        for (DeviceType value : DeviceType.values()) {
            if ((value.toString()).equalsIgnoreCase(type)) {
                return value;
            }
        }
        return null;
    }
    /**
     * Names a skin and can point at its file; the no-argument form uses the name "Default", and
     * the file stays null until set.
     */
    public static class Skin {
        private File mySkinFile;
        private final String mySkinName;

        public Skin() {
            this("Default");
        }

        public Skin(String skinName) {
            this.mySkinName = skinName;
        }

        public File getSkinFile() {
            return mySkinFile;
        }

        public void setSkinFile(File skinFile) {
            this.mySkinFile = skinFile;
        }

        public String getSkinName() {
            return mySkinName;
        }
    }

}
