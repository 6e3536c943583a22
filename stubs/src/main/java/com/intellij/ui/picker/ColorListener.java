// Stand-in for the host's colour listener: told of each colour a colour picker chooses, with the component it came from.
package com.intellij.ui.picker;

import java.awt.Color;

public interface ColorListener {
    void colorChanged(Color color, Object source);
}
