package com.huawei.profiler.view.common.utils;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

/**
 * Images of the profiler's views.
 */
public final class ImageUtil {
    private ImageUtil() {
    }

    /**
     * Loads an icon from the plug-in's resources.
     *
     * @param path resource path
     * @return icon
     */
    public static Icon loadIcon(String path) {
        return IconLoader.getIcon(path, ImageUtil.class);
    }
}
