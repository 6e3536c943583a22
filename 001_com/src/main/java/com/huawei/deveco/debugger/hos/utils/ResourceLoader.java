/*
 * Loads device and app icons from the plugin's resources once, when the class initializes, and
 * exposes them as shared constants for the UI code to reuse.
 */
package com.huawei.deveco.debugger.hos.utils;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

/**
 * Resource Loader to retrieve icon
 */
public class ResourceLoader {
    public static final Icon LITE_WEARABLE_FILE = IconLoader.findIcon("icons/litewearable.svg");
    public static final Icon SMART_VISION_FILE = IconLoader.findIcon("icons/smartvision.svg");
    public static final Icon SUPER_APP = IconLoader.findIcon("icons/super-app.png");
    public static final Icon PHONE = IconLoader.findIcon("icons/phone.png");
    public static final Icon WATCH = IconLoader.findIcon("icons/watch.png");
    public static final Icon TV = IconLoader.findIcon("icons/tv.png");
    public static final Icon PAD = IconLoader.findIcon("icons/pad.png");
}
