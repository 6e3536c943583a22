// Stand-in for the host's colour-picker model: the picker's current colour; each change is passed to the listeners.
package com.intellij.ui.colorpicker;

import com.intellij.ui.picker.ColorListener;

import java.awt.Color;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ColorPickerModel {
    private final List<ColorListener> listeners = new CopyOnWriteArrayList<>();

    private Color color;

    public ColorPickerModel(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color newColor, Object source) {
        color = newColor;
        for (ColorListener listener : listeners) {
            listener.colorChanged(newColor, source);
        }
    }

    public void addListener(ColorListener listener) {
        listeners.add(listener);
    }
}
