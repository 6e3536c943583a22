package com.huawei.ace.util;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

/**
 * CSS icon manager
 *
 */
public class CssIcons {
    /**
     * css file type logo
     */
    public static final Icon FILE = IconLoader.getIcon("/icons/css.svg", CssIcons.class);

    /**
     * css atrule logo
     */
    public static final Icon AT_RULE = IconLoader.getIcon("/icons/atrule.svg", CssIcons.class);
}
