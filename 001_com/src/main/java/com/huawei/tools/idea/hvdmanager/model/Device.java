/*
 * Holds one device template: name, Hardware, system image, boot orientation, camera settings,
 * network mode, performance settings, description, UUID and a default flag. The constructor
 * replaces a null name with an empty string and a null Hardware with a new one. It then sets both
 * cameras to "none", the orientation to portrait, the network to NAT, and a Performance with
 * graphics on, quick boot and 4 cores. cloneFrom builds a copy with its own Hardware and
 * Performance objects, filled through updateFrom, while the system image and the strings are
 * shared references. Nested enums give the text values used for orientation, network, GPU and boot
 * modes.
 */
package com.huawei.tools.idea.hvdmanager.model;

import com.huawei.tools.idea.hvdmanager.hardware.Hardware;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * hvd Device
 */
public class Device {
    /**
     * The constructor turns null into an empty string, but setName stores whatever it is given,
     * null included.
     */
    @NotNull
    private String myName;
    /**
     * The constructor puts a new Hardware in place of null, and setHardware ignores null, so this
     * field is not null after construction.
     */
    @NotNull
    private Hardware myHardware;
    private SystemImage mySystemImage; // Device OS system
    private DeviceBootOrientation myDeviceBootOrientation; // Start screen orientation
    private String frontCamera; // Front camera configuration
    private String backCamera; // Back camera configuration
    private NetWorkMode myNetWorkMode; // Network mode
    /**
     * Final, so the Performance object is never replaced; cloneFrom, setCpuCore and any caller of
     * getPerformance change it in place.
     */
    private final Performance myPerformance; // CPU or GPU system performance
    private String myDescription; // Hardware Description
    private String myUUID; //Unique device ID
    /**
     * DeviceTemplateManager sets this to true for each device it reads from the templates list
     * file.
     */
    private boolean myDefault = false;

    /**
     * create device
     *
     * @param name     deviceName
     * @param hardware customHardware for Device
     * @param images   systemImage for Device
     */
    public Device(String name, Hardware hardware, SystemImage images) {
        if (name == null) {
            myName = "";
        } else {
            myName = name;
        }

        if (hardware == null) {
            myHardware = new Hardware("new Device");
        } else {
            myHardware = hardware;
        }

        this.mySystemImage = images;

        frontCamera = "none";
        backCamera = "none";

        myDeviceBootOrientation = DeviceBootOrientation.PORTRAIT;

        myNetWorkMode = NetWorkMode.NAT;

        this.myPerformance = new Performance();
    }

    public static Device cloneFrom(Device oldDevice) {
        // Starting from the public constructor gives the copy its own Hardware and Performance
        // objects. A null source returns this fresh device named "New Device".
        Device newDevice = new Device("New Device", null, null);
        if (null == oldDevice) {
            return newDevice;
        }
        // The name is copied as is, so a null name on the source stays null here and is not turned
        // into an empty string.
        newDevice.myName = oldDevice.myName;
        // The copy keeps its own Hardware object and fills it from the source, instead of taking
        // the source's reference.
        newDevice.myHardware.updateFrom(oldDevice.myHardware);
        // The system image is shared by reference, so both devices see the same SystemImage.
        newDevice.mySystemImage = oldDevice.mySystemImage;
        newDevice.myDeviceBootOrientation = oldDevice.myDeviceBootOrientation;
        newDevice.frontCamera = oldDevice.frontCamera;
        newDevice.backCamera = oldDevice.backCamera;
        newDevice.myNetWorkMode = oldDevice.myNetWorkMode;
        // Performance.updateFrom copies all three fields into the copy's own object, so later
        // changes to the copy's performance do not reach the source.
        newDevice.myPerformance.updateFrom(oldDevice.myPerformance);
        newDevice.myDescription = oldDevice.myDescription;
        newDevice.myUUID = oldDevice.myUUID;
        newDevice.myDefault = oldDevice.myDefault;
        return newDevice;

    }
    /**
     * @return deviceName
     */
    public String getName() {
        return myName;
    }

    /**
     * @return deviceName
     */
    public String getDisplayName() {
        // Returns the same value as getName.
        return myName;
    }

    /**
     * set deviceName
     *
     * @param deviceName deviceName
     */
    public void setName(String deviceName) {
        myName = deviceName;
    }

    /**
     * @return deviceType
     */
    public String getDeviceType() {
        return myHardware.getDeviceType().toString();
    }

    /**
     * @return Hardware
     */
    public Hardware getHardware() {
        return myHardware;
    }

    /**
     * set hardware
     *
     * @param hardware customHardware for Device
     */
    public void setHardware(Hardware hardware) {
        if (hardware != null) {
            this.myHardware = hardware;
        }
    }

    /**
     * @return Device screenSize
     */
    public String getDeviceScreenSize() {
        return myHardware.getScreenSize();
    }

    /**
     * @return Device screenSize
     */
    public double getScreenSize() {
        // Gives the screen diagonal as a number, while getDeviceScreenSize returns the Hardware's
        // screen size text.
        return myHardware.getScreen().getDiagonal();
    }

    /**
     * @return Device resolution
     */
    public String getScreenResolution() {
        return myHardware.getResolution();
    }

    /**
     * @return screen density
     */
    public String getScreenDensity() {
        return myHardware.getDensity();
    }

    /**
     * @return SystemImage
     */
    public SystemImage getSystemImage() {
        return mySystemImage;
    }

    public void setSystemImage(SystemImage systemImage) {
        this.mySystemImage = systemImage;
    }

    /**
     * @return DeviceBootOrientation
     */
    public DeviceBootOrientation getDeviceBootOrientation() {
        return myDeviceBootOrientation;
    }

    public void setDeviceBootOrientation(DeviceBootOrientation deviceBootOrientation) {
        myDeviceBootOrientation = deviceBootOrientation;
    }

    /**
     * set DeviceBootOrientation
     *
     * @param bootOrientation DeviceBootOrientation
     */
    public void setDeviceBootOrientation(String bootOrientation) {
        // Matching ignores case, so "Landscape" selects LANDSCAPE. Any text that matches no value,
        // including null, falls back to PORTRAIT.
        DeviceBootOrientation deviceBootOrientation = this.getDeviceOrientation(bootOrientation);
        if (deviceBootOrientation != null) {
            this.myDeviceBootOrientation = deviceBootOrientation;
        } else {
            this.myDeviceBootOrientation = DeviceBootOrientation.PORTRAIT;
        }
    }

    /**
     * @return front camera configuration
     */
    public String getFrontCamera() {
        return frontCamera;
    }

    public void setFrontCamera(String frontCamera) {
        this.frontCamera = frontCamera;
    }

    /**
     * @return back camera configuration
     */
    public String getBackCamera() {
        return backCamera;
    }

    public void setBackCamera(String backCamera) {
        this.backCamera = backCamera;
    }

    public NetWorkMode getNetWorkMode() {
        return myNetWorkMode;
    }

    public void setNetWorkMode(NetWorkMode myNetWorkMode) {
        this.myNetWorkMode = myNetWorkMode;
    }

    public Performance getPerformance() {
        return myPerformance;
    }

    public void setCpuCore(int core) {
        // Writes straight into the shared Performance object that getPerformance returns.
        this.myPerformance.setCpuCores(core);
    }

    public int getCpuCore() {
        return this.myPerformance.getCpuCores();
    }

    /**
     * deviceDescription
     *
     * @param description hardwareDescription
     */
    public void setDescription(String description) {
        this.myDescription = description;
    }

    public String getDescription() {
        return this.myDescription;
    }

    public void setUUID(String UUID) {
        this.myUUID = UUID;
    }

    public String getUUID() {
        return this.myUUID;
    }

    /**
     * check deviceName
     *
     * @param name deviceName
     * @return is repeat
     */
    public boolean checkDeviceName(String name) {
        return false;
    }


    /**
     * @param bootOrientation DeviceBootOrientation
     * @return DeviceBootOrientation
     */
    @Nullable
    public DeviceBootOrientation getDeviceOrientation(String bootOrientation) {
        for (DeviceBootOrientation orientation : DeviceBootOrientation.values()) {
            // Compares against the lowercase value and not the constant name. For example
            // "PORTRAIT" and "portrait" both match PORTRAIT, and a null argument matches nothing.
            if (orientation.myValue.equalsIgnoreCase(bootOrientation)) {
                return orientation;
            }
        }

        return null;
    }

    public boolean isDefault() {
        return myDefault;
    }

    public void setDefault(boolean aDefault) {
        myDefault = aDefault;
    }

    /**
     * DeviceBootOrientation
     */
    public enum DeviceBootOrientation {
        PORTRAIT("portrait"),
        LANDSCAPE("landscape");

        private String myValue;

        DeviceBootOrientation(String value) {
            this.myValue = value;
        }

        public String getValue() {
            return myValue;
        }

        @Override
        public String toString() {
            // Prints the lowercase value instead of the constant name; for example LANDSCAPE
            // prints "landscape".
            return this.myValue;
        }

    }

    /**
     * Network configuration modes
     */
    public enum NetWorkMode {
        NAT("nat"),
        /**
         * The text for BRIDGED is "bridge", which differs from the constant name.
         */
        BRIDGED("bridge");

        private String myName;

        NetWorkMode(String bootModeName) {
            myName = bootModeName;
        }

        public String getName() {
            return myName;
        }
    }

    /**
     * Device configuration information
     */
    public static class Performance {
        private boolean myUseGraphics;
        private BootMode myBootMode; // Boot mode
        private int myCpuCores; // Number of CPU cores

        public Performance() {
            // The no-argument form gives graphics on, QUICK boot and 4 CPU cores.
            this(true, BootMode.QUICK, 4);
        }

        public Performance(boolean useGraphics, BootMode bootMode, int cpuCores) {
            this.myUseGraphics = useGraphics;
            this.myBootMode = bootMode;
            this.myCpuCores = cpuCores;
        }

        public void updateFrom(Performance oldPerformance) {
            // A null source leaves all three fields unchanged.
            if (null != oldPerformance) {
                this.myUseGraphics = oldPerformance.myUseGraphics;
                this.myBootMode = oldPerformance.myBootMode;
                this.myCpuCores = oldPerformance.myCpuCores;
            }
        }

        public boolean isUseGraphics() {
            return myUseGraphics;
        }

        public void setUseGraphics(boolean useGraphics) {
            this.myUseGraphics = useGraphics;
        }

        public BootMode getBootMode() {
            return myBootMode;
        }

        public void setBootMode(BootMode bootMode) {
            this.myBootMode = bootMode;
        }

        public int getCpuCores() {
            return myCpuCores;
        }

        public void setCpuCores(int cpuCores) {
            this.myCpuCores = cpuCores;
        }
    }

    /***
     *  GPU working mode
     */
    public enum GpuMode {
        GPU_AUTO("auto"),
        GPU_HOST("host"),
        GPU_NONE("none");

        private String myMode = null;

        GpuMode(String mode) {
            myMode = mode;
        }

        @Override
        public String toString() {
            // Prints the lowercase mode text; for example GPU_HOST prints "host".
            return myMode;
        }
    }


    /**
     * Boot mode
     */
    public enum BootMode {
        COLD("Cold"),
        QUICK("Quick");

        private String myName;

        BootMode(String bootModeName) {
            // The stored names are capitalized, "Cold" and "Quick", unlike the lowercase texts of
            // the other enums.
            myName = bootModeName;
        }

        public String getName() {
            return myName;
        }
    }

}
