// Stand-in for the host's colour-picker part: makes one component of the picker over its model.
package com.intellij.ui.colorpicker;

import javax.swing.JComponent;

public interface ColorPickerComponentProvider {
    JComponent createComponent(ColorPickerModel colorPickerModel);
}
