/*
 * Loads two SVG icons from classpath resources relative to this class once and exposes them as
 * shared constants.
 */
package com.huawei.deveco.ohos.testframework.utils;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

public class IconUtills {
    public static final Icon OHOS_TEST_JSUNIT_SVG = load("/icon/Ohos_Test_JSUnit.svg");
    public static final Icon METHOD_SVG = load("/icon/inlineVariables.svg");

    private static Icon load(String path) {
        return IconManager.getInstance().getIcon(path, IconUtills.class);
    }
}
