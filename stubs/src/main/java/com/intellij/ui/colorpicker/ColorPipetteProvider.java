// Stand-in for the host's pipette provider of a colour picker: gives the pipette of the picker's adjust panel, or null
// for none (the picker then shows no pipette button).
package com.intellij.ui.colorpicker;

import javax.swing.JComponent;

public interface ColorPipetteProvider {
    ColorPipette createPipette(JComponent owner);
}
