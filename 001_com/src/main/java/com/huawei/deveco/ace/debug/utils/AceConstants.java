/*
 * Defines the shared constants for the debugger: labels for the language and debugger kind,
 * variant, runtime and engine names, a device icon and a log tag.
 */
package com.huawei.deveco.ace.debug.utils;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

/**
 * ace constants
 *
 */
public interface AceConstants {
    String JAVA_SCRIPT = "JavaScript";
    String JS_DEBUGGER = "Js Only";
    String DUAL_DEBUGGER = "Dual (Js + Native)";
    String DEFAULT_VARIANT = "debug";

    String ARK = "Ark";
    String ETS = "Ace2.0";
    String ACE = "Ace1.0";

    String PANDA = "panda";
    String QUICKJS = "quickJs";

    /**
     * The icon is loaded once, when the interface is first used, from the classpath relative to
     * this type.
     */
    Icon SINGLE_DEVICE = IconLoader.findIcon("/icons/single_device.png", AceConstants.class);

    String TAG = "ace-debugger";
}
