// Stand-in for the host's scaled dimension: no scaling here (scale 1).
package com.intellij.util.ui;

import java.awt.Dimension;

public class JBDimension extends Dimension {
    public JBDimension(int width, int height) {
        super(width, height);
    }
}
