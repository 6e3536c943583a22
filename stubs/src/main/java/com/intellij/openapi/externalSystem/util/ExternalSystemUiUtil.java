/*
 * Stand-in for the external-system UI helpers: the constraints of a settings row that fills its line.
 */
package com.intellij.openapi.externalSystem.util;

import com.intellij.util.ui.GridBag;

import java.awt.GridBagConstraints;
import java.awt.Insets;

public final class ExternalSystemUiUtil {
    private ExternalSystemUiUtil() {
    }

    public static GridBag getFillLineConstraints(int indentLevel) {
        GridBag constraints = new GridBag().weightx(1).coverLine().fillCellHorizontally().anchor(GridBagConstraints.WEST);
        constraints.insets = new Insets(0, indentLevel * 20, 0, 0);
        return constraints;
    }
}
