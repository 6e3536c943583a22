// Stand-in for the host's screen-colour pipette; nothing here picks colours from the screen.
package com.intellij.ui.colorpicker;

public interface ColorPipette {
}
