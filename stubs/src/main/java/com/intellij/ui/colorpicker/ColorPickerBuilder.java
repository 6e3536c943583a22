// Stand-in for the host's colour-picker builder: a panel of the added components, top to bottom, over one model that
// starts at the original colour; listeners hear each colour chosen, key actions are bound in the panel. The host's hue
// and alpha sliders of the adjust panel are left out; its pipette button is shown when the provider gives a pipette.
package com.intellij.ui.colorpicker;

import com.intellij.ui.picker.ColorListener;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class ColorPickerBuilder {
    private final List<Function<ColorPickerModel, JComponent>> parts = new ArrayList<>();

    private final List<ColorListener> listeners = new ArrayList<>();

    private final JPanel panel = new JPanel();

    private Color originalColor = Color.WHITE;

    public ColorPickerBuilder(boolean showAlpha, boolean showAlphaAsPercent) {
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    }

    public ColorPickerBuilder setOriginalColor(Color color) {
        if (color != null) {
            originalColor = color;
        }
        return this;
    }

    public ColorPickerBuilder addCustomComponent(ColorPickerComponentProvider provider) {
        parts.add(provider::createComponent);
        return this;
    }

    public ColorPickerBuilder addColorAdjustPanel(ColorPipetteProvider pipetteProvider) {
        parts.add(model -> {
            ColorPipette pipette = pipetteProvider.createPipette(panel);
            return pipette == null ? new JPanel() : new ColorPipetteButton(pipette);
        });
        return this;
    }

    public ColorPickerBuilder withFocus() {
        panel.setFocusable(true);
        return this;
    }

    public ColorPickerBuilder focusWhenDisplay(boolean focus) {
        panel.setRequestFocusEnabled(focus);
        return this;
    }

    public ColorPickerBuilder setFocusCycleRoot(boolean focusCycleRoot) {
        panel.setFocusCycleRoot(focusCycleRoot);
        return this;
    }

    public ColorPickerBuilder addColorListener(ColorListener listener) {
        listeners.add(listener);
        return this;
    }

    public ColorPickerBuilder addKeyAction(KeyStroke keyStroke, Action action) {
        panel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(keyStroke, keyStroke);
        panel.getActionMap().put(keyStroke, action);
        return this;
    }

    public LightCalloutPopup build() {
        ColorPickerModel model = new ColorPickerModel(originalColor);
        listeners.forEach(model::addListener);
        for (Function<ColorPickerModel, JComponent> part : parts) {
            panel.add(part.apply(model));
        }
        return new LightCalloutPopup(panel);
    }
}
