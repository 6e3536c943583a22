/*
 * Holds the Hml file icon, loaded once through this class's resources.
 */
package com.huawei.ace.util;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

public class HmlIcons {
    public static final Icon FILE = IconLoader.getIcon("/icons/xhtml.svg", HmlIcons.class);
}
