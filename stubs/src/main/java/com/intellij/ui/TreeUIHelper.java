// Stand-in for the host's TreeUIHelper: would add type-to-find to lists and trees; there is no typing here.
package com.intellij.ui;

import javax.swing.JList;

public class TreeUIHelper {
    private static final TreeUIHelper INSTANCE = new TreeUIHelper();

    public static TreeUIHelper getInstance() {
        return INSTANCE;
    }

    public void installListSpeedSearch(JList<?> list) {
    }
}
