// Stand-in for the host's dark text-field border: a one-pixel grey line.
package com.intellij.ide.ui.laf.darcula.ui;

import java.awt.Color;

import javax.swing.border.LineBorder;

public class DarculaTextBorder extends LineBorder {
    public DarculaTextBorder() {
        super(Color.GRAY);
    }
}
