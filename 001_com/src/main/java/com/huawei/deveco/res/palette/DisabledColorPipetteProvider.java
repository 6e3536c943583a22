package com.huawei.deveco.res.palette;

import com.intellij.ui.colorpicker.ColorPipette;
import com.intellij.ui.colorpicker.ColorPipetteProvider;

import javax.swing.JComponent;

/**
 * pipette provider of the color picker with the pipette disabled: it gives no pipette, so the picker shows no pipette
 * button and colors come only from the picker's own components
 */
public class DisabledColorPipetteProvider implements ColorPipetteProvider {
    /**
     * create pipette
     *
     * @param owner component of the picker
     * @return null, the pipette is disabled
     */
    @Override
    public ColorPipette createPipette(JComponent owner) {
        return null;
    }
}
