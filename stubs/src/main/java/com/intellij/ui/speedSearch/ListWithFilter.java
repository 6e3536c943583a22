// Stand-in for the host's ListWithFilter: wraps a list's scroll pane with a filter field that types narrow. No
// keyboard reaches the list here, so the scroll pane is given back as it is.
package com.intellij.ui.speedSearch;

import com.intellij.util.Function;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;

public final class ListWithFilter {
    private ListWithFilter() {
    }

    public static <T> JComponent wrap(JList<? extends T> list, JScrollPane scrollPane, Function<? super T, String> namer) {
        return scrollPane;
    }
}
