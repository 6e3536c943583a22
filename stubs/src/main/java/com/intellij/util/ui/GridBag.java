/*
 * Stand-in for the IDE's GridBag: grid-bag constraints set by chained calls.
 */
package com.intellij.util.ui;

import java.awt.GridBagConstraints;

public class GridBag extends GridBagConstraints {
    public GridBag weightx(double weight) {
        weightx = weight;
        return this;
    }

    public GridBag coverLine() {
        gridwidth = REMAINDER;
        return this;
    }

    public GridBag fillCellHorizontally() {
        fill = HORIZONTAL;
        return this;
    }

    public GridBag insetBottom(int bottom) {
        insets = new java.awt.Insets(insets.top, insets.left, bottom, insets.right);
        return this;
    }

    public GridBag anchor(int value) {
        anchor = value;
        return this;
    }
}
