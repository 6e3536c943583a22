/*
 * Loads the resource wizard's icons once, as static constants that the platform IconManager
 * resolves from this class's bundled resources.
 */
package com.huawei.deveco.res.wizards.util;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

/**
 * icon util
 *
 */
public final class IconUtil {
    private IconUtil() {
    }

    /**
     * Each path is looked up relative to IconUtil.class, which the icon manager uses to locate the
     * file.
     */
    private static Icon load(String path) {
        return IconManager.getInstance().getIcon(path, IconUtil.class);
    }

    /**
     * new resource icon
     *
     */
    public final static class NewResource {
        public static final Icon AVAILABLE_EMPTY = load("/icon/variable_empty.svg");
        public static final Icon SELECTED_EMPTY = load("/icon/selected_empty.svg");
        public static final Icon ASTERISK = load("/icon/asterisk.png");

        private NewResource() {
        }
    }
}
