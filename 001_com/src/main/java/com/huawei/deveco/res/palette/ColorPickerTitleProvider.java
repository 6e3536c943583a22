/*
 * Supplies a fixed "Choose color" label as a custom component at the top of the color picker. The
 * picker model is ignored. The returned component is a new JLabel, not this JComponent.
 */
package com.huawei.deveco.res.palette;

import com.intellij.ui.colorpicker.ColorPickerComponentProvider;
import com.intellij.ui.colorpicker.ColorPickerModel;
import com.intellij.util.ui.JBUI;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.jetbrains.annotations.NotNull;

/**
 * color picker title provider
 */
public class ColorPickerTitleProvider extends JComponent implements ColorPickerComponentProvider {
    private static final long serialVersionUID = 2407289306492133693L;

    /**
     * create title
     *
     * @param colorPickerModel color picker model
     * @return title
     */
    @NotNull
    @Override
    public JComponent createComponent(@NotNull ColorPickerModel colorPickerModel) {
        final JLabel title = new JLabel("Choose color");
        title.setAlignmentX(.5f);
        title.setAlignmentY(.5f);
        // JBUI.size scales 300 by 32 for the screen's scale factor. The 0.5 alignments center the
        // label in layouts that honor alignment.
        title.setPreferredSize(JBUI.size(300, 32));
        return title;
    }
}
