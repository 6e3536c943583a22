/*
 * Loads the struct SVG icon from the classpath once into a shared constant.
 */
package com.huawei.ace.lsp.extensions.client;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

public class LspIcons {
    public static final Icon STRUCT = IconLoader.getIcon("/icons/struct.svg", LspIcons.class);
}
