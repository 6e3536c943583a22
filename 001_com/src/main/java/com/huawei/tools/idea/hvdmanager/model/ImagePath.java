/*
 * Maps a device type name to image path text taken from the message bundle. On arm64 or aarch64
 * hosts the constructor gives every constant the arm phone path, so all three device types resolve
 * to the same path there.
 */
package com.huawei.tools.idea.hvdmanager.model;

import com.huawei.deveco.sdkmanager.core.util.OsTypeUtil;
import com.huawei.utils.HvdBundle;

/**
 * ImagePath
 */
public enum ImagePath {
    PHONE_PATH("Phone", HvdBundle.message("hvd.image.phone.path")),
    TV_PATH("TV", HvdBundle.message("hvd.image.tv.path")),
    WEARABLE_PATH("Wearable", HvdBundle.message("hvd.image.wearable.path"));

    private final String type;
    private final String path;

    ImagePath(String type, String path) {
        this.type = type;
        if (OsTypeUtil.getOsArch().equals("arm64") || OsTypeUtil.getOsArch().equals("aarch64")) {
            this.path = HvdBundle.message("hvd.image.phone.path.arm");
        } else {
            this.path = path;
        }
    }

    /**
     * 获取设备类型
     *
     * @return 设备类型
     */
    public String type() {
        return type;
    }

    /**
     * 获取镜像路径
     *
     * @return 镜像路径
     */
    public String path() {
        return path;
    }

    /**
     * 获取镜像路径
     *
     * @param deviceType 设备类型
     * @return 对应的镜像路径
     */
    public static String getImagePath(String deviceType) {
        // Compares type names ignoring case, so phone and PHONE both give the Phone path. An
        // unknown or null type yields an empty string.
        for (ImagePath value : values()) {
            if (value.type.equalsIgnoreCase(deviceType)) {
                return value.path;
            }
        }
        return "";
    }
}
