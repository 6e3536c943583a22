// Stand-in for the host's border factory: plain Swing borders.
package com.intellij.ui;

import javax.swing.BorderFactory;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public final class IdeBorderFactory {
    private IdeBorderFactory() {
    }

    public static Border createBorder(int sides) {
        return BorderFactory.createMatteBorder((sides & 1) != 0 ? 1 : 0, (sides & 2) != 0 ? 1 : 0,
            (sides & 8) != 0 ? 1 : 0, (sides & 4) != 0 ? 1 : 0, JBColor.GRAY);
    }

    public static TitledBorder createTitledBorder(String title) {
        return BorderFactory.createTitledBorder(title);
    }

    /**
     * hasIndent is ignored here; the IDE indents the titled content when true.
     */
    public static TitledBorder createTitledBorder(String title, boolean hasIndent) {
        return BorderFactory.createTitledBorder(title);
    }
}
