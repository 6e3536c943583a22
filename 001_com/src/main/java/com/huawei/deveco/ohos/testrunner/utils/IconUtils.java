/*
 * Loads two SVG icons into shared constants once, when the class is first initialized.
 */
package com.huawei.deveco.ohos.testrunner.utils;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

/**
 * Icon utils class
 *
 */
public class IconUtils {
    /**
     * HARMONYOS_JSUNIT_SVG icon image
     */
    public static final Icon HARMONYOS_JSUNIT_SVG = load("/icons/HarmonyOS_JSUnit.svg");

    /**
     * HARMONYOS_JUNIT_SVG icon image
     */
    public static final Icon HARMONYOS_JUNIT_SVG = load("/icons/HarmonyOS_JUnit.svg");

    private static Icon load(String path) {
        // Passing this class tells the icon manager where to look up the resource path.
        return IconManager.getInstance().getIcon(path, IconUtils.class);
    }
}
