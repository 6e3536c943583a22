// Stand-in for the host's ScrollingUtil: list selection helpers.
package com.intellij.ui;

import javax.swing.JList;

public final class ScrollingUtil {
    private ScrollingUtil() {
    }

    /** Selects the first item of a list with items and no selection. */
    public static void ensureSelectionExists(JList<?> list) {
        if (list.getSelectedIndex() < 0 && list.getModel().getSize() > 0) {
            list.setSelectedIndex(0);
        }
    }
}
