/*
 * Builds the value row of the color picker: a hex field and one decimal field per channel, each
 * under its label. Enter in a field parses the text back into a Color and passes it to the shared
 * model with that field as the source. Each change the model reports is written back into all the
 * fields through show. When alpha is shown, it is the first hex pair and the fourth decimal field,
 * either 0-255 or a percent.
 */
package com.huawei.deveco.res.palette;

import com.intellij.ui.colorpicker.ColorPickerComponentProvider;
import com.intellij.ui.colorpicker.ColorPickerModel;

import java.awt.Color;
import java.awt.GridLayout;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

/**
 * color picker panel of the color's values: hex (AARRGGBB when alpha is shown, else RRGGBB), red, green, blue and,
 * when shown, alpha (0-100 as a percent, else 0-255); Enter in a field sets the model's color, and each color of the
 * model is shown in the fields
 */
public class ColorValuePanelProvider implements ColorPickerComponentProvider {
    /**
     * Top of an 8-bit channel; also the divisor and multiplier when alpha is converted to and from
     * a percent.
     */
    private static final int MAX_VALUE = 255;
    private static final int PERCENT = 100;

    /**
     * Decides whether a fourth decimal field and the leading hex pair exist.
     */
    private final boolean showAlpha;
    /**
     * Read in three places: when the alpha field's limit is chosen, when alpha is shown, and when
     * it is read back.
     */
    private final boolean showAlphaAsPercent;

    /**
     * ColorValuePanelProvider constructor
     *
     * @param showAlpha whether alpha is shown
     * @param showAlphaAsPercent whether alpha is shown as a percent
     */
    public ColorValuePanelProvider(boolean showAlpha, boolean showAlphaAsPercent) {
        this.showAlpha = showAlpha;
        this.showAlphaAsPercent = showAlphaAsPercent;
    }

    /**
     * create value panel
     *
     * @param colorPickerModel color picker model
     * @return panel of labels over value fields
     */
    @NotNull
    @Override
    public JComponent createComponent(@NotNull ColorPickerModel colorPickerModel) {
        JTextField hex = hexField(showAlpha ? 8 : 6);
        JTextField[] channels = new JTextField[showAlpha ? 4 : 3];
        for (int i = 0; i < channels.length; i++) {
            // Only the fourth field, alpha, may be capped at 100; red, green and blue always allow
            // 0-255.
            channels[i] = decimalField(i == 3 && showAlphaAsPercent ? PERCENT : MAX_VALUE);
        }
        // Two rows with a computed column count. All labels are added before any field, so each
        // label sits directly above its field.
        JPanel panel = new JPanel(new GridLayout(2, 0));
        panel.add(new ColorLabel("#"));
        // Indexed by channel position, so "A" is used only when there are four channels.
        String[] names = {"R", "G", "B", "A"};
        for (int i = 0; i < channels.length; i++) {
            panel.add(new ColorLabel(names[i]));
        }
        panel.add(hex);
        for (JTextField channel : channels) {
            panel.add(channel);
        }
        hex.addActionListener(event -> {
            Color color = fromHex(hex.getText());
            // Text of the wrong length gives null, and the model is left as it was.
            if (color != null) {
                colorPickerModel.setColor(color, hex);
            }
        });
        for (JTextField channel : channels) {
            // Enter in any one channel rebuilds the color from all of the channels.
            channel.addActionListener(event -> {
                Color color = fromChannels(channels);
                if (color != null) {
                    colorPickerModel.setColor(color, channel);
                }
            });
        }
        // Fills the fields once from the current color, because the listener reacts only to later
        // changes.
        show(colorPickerModel.getColor(), hex, channels);
        // The field that was typed into is also rewritten, which normalises its text; for example,
        // "007" becomes "7".
        colorPickerModel.addListener((color, source) -> show(color, hex, channels));
        return panel;
    }

    private void show(Color color, JTextField hex, JTextField[] channels) {
        // Two uppercase digits per channel, for example red 255, green 128, blue 0 gives "FF8000".
        // Locale.ROOT keeps the digits ASCII.
        String rgb = String.format(Locale.ROOT, "%02X%02X%02X", color.getRed(), color.getGreen(), color.getBlue());
        hex.setText(showAlpha ? String.format(Locale.ROOT, "%02X", color.getAlpha()) + rgb : rgb);
        // Always four values, but the loop stops at channels.length, so alpha is dropped when only
        // three fields exist.
        int[] values = {color.getRed(), color.getGreen(), color.getBlue(), alphaShown(color.getAlpha())};
        for (int i = 0; i < channels.length; i++) {
            channels[i].setText(String.valueOf(values[i]));
        }
    }

    private int alphaShown(int alpha) {
        // For example, alpha 128 gives 12800 / 255f = 50.2, which rounds to 50.
        return showAlphaAsPercent ? Math.round(alpha * PERCENT / (float) MAX_VALUE) : alpha;
    }

    private Color fromHex(String text) {
        // Six digits are an opaque color; eight carry alpha first, as in #AARRGGBB.
        if (text.length() != 6 && text.length() != 8) {
            return null;
        }
        // Parsed as a long because eight digits such as "FF000000" exceed int's range; the cast
        // keeps the low 32 bits, alpha included.
        long value = Long.parseLong(text, 16);
        // The flag tells Color to take alpha from the top byte only when eight digits were given;
        // otherwise the color is opaque.
        return new Color((int) value, text.length() == 8);
    }

    private Color fromChannels(JTextField[] channels) {
        // Alpha defaults to 255, so with three channels the color is opaque.
        int[] values = {0, 0, 0, MAX_VALUE};
        for (int i = 0; i < channels.length; i++) {
            // A cleared field gives null, so the model does not change.
            if (channels[i].getText().isEmpty()) {
                return null;
            }
            values[i] = Integer.parseInt(channels[i].getText());
        }
        if (channels.length == 4 && showAlphaAsPercent) {
            // The percent goes back to 0-255; for example, 50 gives 127.5, which rounds to 128,
            // matching 128 on the way out.
            values[3] = Math.round(values[3] * MAX_VALUE / (float) PERCENT);
        }
        return new Color(values[0], values[1], values[2], values[3]);
    }

    private static JTextField hexField(int columns) {
        JTextField field = new JTextField(columns);
        field.setDocument(new ColorDocument(field) {
            private static final long serialVersionUID = -3907297339785316553L;

            @Override
            Boolean isLegalCharacter(char toInsert) {
                return Character.digit(toInsert, 16) >= 0;
            }

            @Override
            Boolean isLegalValue(String value) {
                // Any length is accepted while typing; the length is checked only by fromHex when
                // Enter is pressed.
                return true;
            }
        });
        return field;
    }

    private static JTextField decimalField(int max) {
        JTextField field = new JTextField(3);
        field.setDocument(new ColorDocument(field) {
            private static final long serialVersionUID = 6163893012853929340L;

            @Override
            Boolean isLegalCharacter(char toInsert) {
                return Character.isDigit(toInsert);
            }

            @Override
            Boolean isLegalValue(String value) {
                // Empty text passes so the field can be cleared while typing; otherwise the value
                // must not exceed the field's cap.
                return value.isEmpty() || Integer.parseInt(value) <= max;
            }
        });
        return field;
    }
}
