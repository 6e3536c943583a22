/*
 * Holds the dark and light entrance icons for the product target action, loaded once from the
 * classpath when the class initializes.
 */
package com.huawei.deveco.build.ohos.product.ui;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

public class TargetIcon {
    public static final Icon DARK_TARGET_ENTRANCE = load("/icons/target_icons/dark/dark-target_entrance.svg");
    public static final Icon LIGHT_TARGET_ENTRANCE = load("/icons/target_icons/light/light-target_entrance.svg");

    public static Icon load(String path) {
        return IconLoader.findIcon(path);
    }
}
