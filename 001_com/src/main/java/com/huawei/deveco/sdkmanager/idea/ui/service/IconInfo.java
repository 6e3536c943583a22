/*
 * Pairs an icon with an accessible name for a status-column cell; EMPTY has no icon and describes
 * an unmodified row.
 */
package com.huawei.deveco.sdkmanager.idea.ui.service;

import javax.swing.Icon;

class IconInfo {
    public static final IconInfo EMPTY = new IconInfo(null, "Action: Not Modified");
    private final Icon icon;
    private final String a11n;

    IconInfo(Icon icon, String a11n) {
        this.icon = icon;
        this.a11n = a11n;
    }

    public Icon getIcon() {
        return icon;
    }

    public String getAccessibleName() {
        return a11n;
    }
}
