package com.huawei.deveco.res.utils;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class DeviceKindUtils {
    /**
     * Device types treated as lite; filled once in the static block below.
     */
    static final Set<String> LITE_DEVICE_TYPE;

    private DeviceKindUtils() {
    }

    public static DeviceKindUtils.DeviceKind getDeviceKind(@NotNull Collection<String> deviceType) {
        if (deviceType == null) {
            reportNullArgument(0);
        }

        // An empty collection counts as RICH here.
        if (deviceType.isEmpty()) {
            return DeviceKind.RICH;
        } else if (LITE_DEVICE_TYPE.containsAll(deviceType)) {
            return DeviceKind.LITE;
        } else {
            // retainAll on a copy of the collection leaves only its lite types. A
            // mix of lite and other types therefore yields LITE_RICH.
            Set<String> liteTypes = new HashSet<>(deviceType);
            liteTypes.retainAll(LITE_DEVICE_TYPE);
            return liteTypes.isEmpty() ? DeviceKind.RICH : DeviceKind.LITE_RICH;
        }
    }

    public static boolean getDeviceKindIsRich(@NotNull Collection<String> deviceType) {
        if (deviceType == null) {
            reportNullArgument(1);
        }

        // Unlike getDeviceKind, an empty collection gives false here, because every set contains
        // all of an empty one.
        if (LITE_DEVICE_TYPE.containsAll(deviceType)) {
            return false;
        } else {
            // This works on a copy of the passed collection; the result is true only when none of its
            // types are lite.
            Set<String> liteTypes = new HashSet<>(deviceType);
            liteTypes.retainAll(LITE_DEVICE_TYPE);
            return liteTypes.isEmpty();
        }
    }

    @SuppressWarnings("PMD")
    private static void reportNullArgument(int parameterIndex) {
        String message = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", new Object[]{"deviceType", "com/huawei/deveco/res/utils/DeviceKindUtils", parameterIndex != 1 ? "getDeviceKind" : "getDeviceKindIsRich"});
        throw new IllegalArgumentException(message);
    }

    public static enum DeviceKind {
        LITE,
        RICH,
        LITE_RICH;
    }

    static {
        LITE_DEVICE_TYPE = new HashSet<>();
        LITE_DEVICE_TYPE.add("liteWearable");
        LITE_DEVICE_TYPE.add("smartVision");
        LITE_DEVICE_TYPE.add("router");
    }
}
