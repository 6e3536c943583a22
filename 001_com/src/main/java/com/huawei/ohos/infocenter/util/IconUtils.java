package com.huawei.ohos.infocenter.util;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

/**
 * The common Icons util
 *
 */
public class IconUtils {

    /**
     * The documentation icon light
     */
    public static final Icon DOCUMENTATION_LIGHT = loadIcon("icons/icon_DeveloperDocumentation.svg");

    /**
     * The frequently asked questions light
     */
    public static final Icon FAQ_LIGHT = loadIcon("icons/icon_FAQ.svg");

    /**
     * The document of begin with
     */
    public static final Icon QUICKSTART_LIGHT = loadIcon("icons/icon_QuickStart.svg");

    private static Icon loadIcon(String path) {
        // Paths resolve through IconUtils's class loader. Each icon is loaded once, when the class
        // is initialised.
        return IconManager.getInstance().getIcon(path, IconUtils.class);
    }
}
