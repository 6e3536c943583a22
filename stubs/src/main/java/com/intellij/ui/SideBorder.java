// Stand-in for the host's SideBorder: a one-pixel line of a colour on the chosen sides of a component.
package com.intellij.ui;

import javax.swing.border.MatteBorder;
import java.awt.Color;

public class SideBorder extends MatteBorder {
    public static final int NONE = 0;
    public static final int LEFT = 1;
    public static final int TOP = 2;
    public static final int RIGHT = 4;
    public static final int BOTTOM = 8;

    public SideBorder(Color color, int mask) {
        super((mask & TOP) != 0 ? 1 : 0, (mask & LEFT) != 0 ? 1 : 0, (mask & BOTTOM) != 0 ? 1 : 0,
            (mask & RIGHT) != 0 ? 1 : 0, color);
    }
}
