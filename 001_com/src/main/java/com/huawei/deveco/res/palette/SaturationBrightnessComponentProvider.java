/*
 * Builds a square whose x axis runs saturation from 0 to 1 and whose y axis runs brightness from 1
 * at the top to 0 at the bottom, painted for the hue of the model's color. A press or drag turns
 * the pointer position into a color with the old hue and alpha, and sets it on the model with the
 * square as the source. Each model change repaints the square, so it follows the hue.
 */
package com.huawei.deveco.res.palette;

import com.intellij.ui.colorpicker.ColorPickerComponentProvider;
import com.intellij.ui.colorpicker.ColorPickerModel;
import com.intellij.util.ui.JBUI;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

/**
 * color picker square of saturation (left to right) and brightness (bottom to top) for the hue of the model's color;
 * a press or drag in it sets the model's color, keeping the alpha
 */
public class SaturationBrightnessComponentProvider implements ColorPickerComponentProvider {
    /**
     * create saturation and brightness square
     *
     * @param colorPickerModel color picker model
     * @return square component
     */
    @NotNull
    @Override
    public JComponent createComponent(@NotNull ColorPickerModel colorPickerModel) {
        JComponent square = new JComponent() {
            private static final long serialVersionUID = 4270711553497406105L;

            @Override
            protected void paintComponent(Graphics graphics) {
                // The hue is read from the model on every paint, not stored.
                float hue = hsb(colorPickerModel.getColor())[0];
                for (int x = 0; x < getWidth(); x++) {
                    for (int y = 0; y < getHeight(); y++) {
                        // One pixel per fill; for example, at x = width / 2 and y = 0 this gives
                        // saturation 0.5 and brightness 1.
                        graphics.setColor(Color.getHSBColor(hue, x / (float) getWidth(), 1 - y / (float) getHeight()));
                        graphics.fillRect(x, y, 1, 1);
                    }
                }
            }
        };
        // JBUI.size scales the 300 by 150 size by the IDE's UI scale.
        square.setPreferredSize(JBUI.size(300, 150));
        MouseAdapter picker = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent event) {
                Color old = colorPickerModel.getColor();
                // A drag can leave the square, giving a fraction below 0 or above 1, so it is
                // clamped.
                float saturation = clamp(event.getX() / (float) square.getWidth());
                float brightness = clamp(1 - event.getY() / (float) square.getHeight());
                Color rgb = Color.getHSBColor(hsb(old)[0], saturation, brightness);
                // getHSBColor always gives an opaque color, so the old alpha is copied back in.
                colorPickerModel.setColor(new Color(rgb.getRed(), rgb.getGreen(), rgb.getBlue(), old.getAlpha()), square);
            }

            @Override
            public void mouseDragged(MouseEvent event) {
                // A drag picks exactly as a press does at each new point.
                mousePressed(event);
            }
        };
        square.addMouseListener(picker);
        // Drag events arrive only through a motion listener.
        square.addMouseMotionListener(picker);
        colorPickerModel.addListener((color, source) -> square.repaint());
        return square;
    }

    private static float[] hsb(Color color) {
        return Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);
    }

    private static float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }
}
