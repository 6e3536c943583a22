package com.huawei.ohos;

/**
 * The ABIs of native code on a device, per system: the name the device and the build folders use, the address size
 * and the target triple of the LLDB server built for it.
 */
public enum OhAbi {
    HOS_ARMEABI_V7A(DeviceOs.HARMONY_OS, "armeabi-v7a", 4, "arm-linux-androideabi"),
    HOS_ARM64_V8A(DeviceOs.HARMONY_OS, "arm64-v8a", 8, "aarch64-linux-android"),
    HOS_X86_64(DeviceOs.HARMONY_OS, "x86_64", 8, "x86_64-linux-android"),
    OHOS_ARMEABI_V7A(DeviceOs.OPEN_HARMONY, "armeabi-v7a", 4, "arm-linux-ohos"),
    OHOS_ARM64_V8A(DeviceOs.OPEN_HARMONY, "arm64-v8a", 8, "aarch64-linux-ohos"),
    OHOS_X86_64(DeviceOs.OPEN_HARMONY, "x86_64", 8, "x86_64-linux-ohos");

    private final DeviceOs deviceOs;

    private final String name;

    private final int addressSizeInBytes;

    private final String lldbType;

    OhAbi(DeviceOs deviceOs, String name, int addressSizeInBytes, String lldbType) {
        this.deviceOs = deviceOs;
        this.name = name;
        this.addressSizeInBytes = addressSizeInBytes;
        this.lldbType = lldbType;
    }

    /**
     * The ABI of a name on a system.
     *
     * @param name the ABI's name, e.g. arm64-v8a
     * @param deviceOs the system
     * @return the ABI, or null for a name not known there
     */
    public static OhAbi getEnum(String name, DeviceOs deviceOs) {
        for (OhAbi abi : values()) {
            if (abi.deviceOs == deviceOs && abi.name.equals(name)) {
                return abi;
            }
        }
        return null;
    }

    public int getAddressSizeInBytes() {
        return addressSizeInBytes;
    }

    public String getLldbType() {
        return lldbType;
    }

    @Override
    public String toString() {
        return name;
    }
}
