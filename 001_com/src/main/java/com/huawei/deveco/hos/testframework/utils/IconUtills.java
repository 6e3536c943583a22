/*
 * Loads three SVG icons once, when the class initializes, and exposes them as constants; each path
 * is resolved against this class's resources by the IntelliJ IconManager.
 */
package com.huawei.deveco.hos.testframework.utils;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

/**
 * Icon tool class
 */
public class IconUtills {
    public static final Icon HARMONYOS_UNIT_TEST_SVG = load("/icon/HarmonyOS_UnitTest.svg");
    public static final Icon HARMONYOS_JSUNIT_SVG = load("/icon/HarmonyOS_JSUnit.svg");
    public static final Icon HARMONYOS_JUNIT_SVG = load("/icon/HarmonyOS_JUnit.svg");


    private static Icon load(String path) {
        return IconManager.getInstance().getIcon(path, IconUtills.class);
    }
}
