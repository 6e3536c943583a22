/*
 * Runs every Runnable registered under the devEcoStudioInitializer extension point, in the order
 * the extension list returns them, each time this class is constructed.
 */
package com.huawei.deveco.hos.harmony.project.core;

import com.intellij.openapi.extensions.ExtensionPointName;

import org.jetbrains.annotations.NonNls;

/**
 * 加载Harmony扩展声明的Runnable
 */
public class HarmonyInitialConfigurator {
    @NonNls
    private final static ExtensionPointName<Runnable> EP_NAME
            = ExtensionPointName.create("com.intellij.devEcoStudioInitializer");

    @SuppressWarnings("unused")
    public HarmonyInitialConfigurator() {
        // The constructor is the only caller, so creating an instance is what runs the extensions.
        runHarmonyInitialExtension();
    }

    private static void runHarmonyInitialExtension() {
        for (Runnable extension : EP_NAME.getExtensionList()) {
            extension.run();
        }
    }
}
