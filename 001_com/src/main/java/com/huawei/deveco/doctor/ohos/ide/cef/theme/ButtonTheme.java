/*
 * Fills the "Button" section with CSS values for ordinary and default buttons in normal, hovered,
 * focused, pressed and disabled states, plus foreground, corner radius and border width. Keys
 * prefixed "default-" describe the default button and those prefixed "disabled-" the disabled
 * state. The base values come from the current theme's button colors. When the look's name
 * contains "Windows", setWindowsTheme then overwrites most of them with native-button colors.
 */
package com.huawei.deveco.doctor.ohos.ide.cef.theme;

import com.alibaba.fastjson.JSONObject;
import com.intellij.ui.JBColor;
import com.intellij.util.ui.JBFont;
import com.intellij.util.ui.JBUI;

import java.awt.Color;
import java.math.BigDecimal;

public class ButtonTheme extends BaseTheme {

    @Override
    public void getTheme(JSONObject jsonObject) {
        jsonObject.put("foreground", parseColor(JBColor.namedColor("Button.foreground")));
        // Button.arc falls back to 1 when the theme does not define it; parseRadius scales the arc
        // by the label font size.
        jsonObject.put("borderRadius", parseRadius(JBUI.getInt("Button.arc", 1)));
        // The border width is a tenth of the label font size, floored, but never less than 1
        // pixel.
        jsonObject.put("borderWidth", getBorderWidth(JBFont.label().getSize()) + "px");
        // normal
        Color borderColor = JBUI.CurrentTheme.Button.buttonOutlineColorStart(false);
        jsonObject.put("borderColor", parseColor(borderColor));
        Color focusBorderColor = JBUI.CurrentTheme.Button.focusBorderColor(false);
        // Hover reuses the normal border color, while focus and pressed both use the focus border
        // color.
        jsonObject.put("hoveredBorderColor", parseColor(borderColor));
        jsonObject.put("focusedBorderColor", parseColor(focusBorderColor));
        jsonObject.put("pressedBorderColor", parseColor(focusBorderColor));

        Color background = JBColor.namedColor("Button.startBackground");
        // All four background states share one color here; only the Windows branch gives them
        // different values.
        jsonObject.put("background", parseColor(background));
        jsonObject.put("hoveredBackground", parseColor(background));
        jsonObject.put("focusedBackground", parseColor(background));
        jsonObject.put("pressedBackground", parseColor(background));
        // default
        jsonObject.put("default-fontWeight", "bold");
        jsonObject.put("default-borderWidth", getBorderWidth(JBFont.label().getSize()) + "px");
        jsonObject.put("default-foreground", parseColor(JBColor.namedColor("Button.default.foreground")));
        Color defaultBorderColor = JBUI.CurrentTheme.Button.buttonOutlineColorStart(true);
        jsonObject.put("default-borderColor", parseColor(defaultBorderColor));
        Color defaultFocusBorderColor = JBUI.CurrentTheme.Button.focusBorderColor(true);
        jsonObject.put("default-hoveredBorderColor", parseColor(defaultBorderColor));
        jsonObject.put("default-focusedBorderColor", parseColor(defaultFocusBorderColor));
        jsonObject.put("default-pressedBorderColor", parseColor(defaultFocusBorderColor));
        Color defaultBackground = JBColor.namedColor("Button.default.startBackground");
        jsonObject.put("default-background", parseColor(defaultBackground));
        jsonObject.put("default-hoveredBackground", parseColor(defaultBackground));
        jsonObject.put("default-focusedBackground", parseColor(defaultBackground));
        jsonObject.put("default-pressedBackground", parseColor(defaultBackground));

        // disabled
        Color disabledTextColor = JBColor.namedColor("Button.disabledText");
        jsonObject.put("disabled-borderColor",
            parseColor(JBColor.namedColor("Button.disabledBorderColor", disabledTextColor)));
        jsonObject.put("disabled-foreground", parseColor(disabledTextColor));

        // This runs after all common values are set, so its puts replace them.
        if (isWindowsTheme()) {
            setWindowsTheme(jsonObject);
        }
    }

    private void setWindowsTheme(JSONObject jsonObject) {
        Color focusBorderColor = JBUI.CurrentTheme.Button.focusBorderColor(false);
        // On Windows looks the default button's border is twice the normal width; a 13px font
        // gives 1 × 2 = 2px.
        jsonObject.put("default-fontWeight", "normal");
        jsonObject.put("default-borderWidth", getBorderWidth(JBFont.label().getSize()) * 2 + "px");

        // Each native key falls back to the plain focus border color when the theme does not
        // define it. Hover reads the same focused key as focus.
        jsonObject.put("focusedBorderColor",
            parseColor(JBColor.namedColor("Button.intellij.native.focusedBorderColor", focusBorderColor)));
        jsonObject.put("hoveredBorderColor",
            parseColor(JBColor.namedColor("Button.intellij.native.focusedBorderColor", focusBorderColor)));
        jsonObject.put("pressedBorderColor",
            parseColor(JBColor.namedColor("Button.intellij.native.pressedBorderColor", focusBorderColor)));

        // Button.background replaces the Button.startBackground used in the common branch. The
        // default button below also uses this same background rather than a default-specific one.
        Color background = JBColor.namedColor("Button.background");
        jsonObject.put("background", parseColor(background));
        jsonObject.put("hoveredBackground",
            parseColor(JBColor.namedColor("Button.intellij.native.focusedBackgroundColor", background)));
        jsonObject.put("focusedBackground",
            parseColor(JBColor.namedColor("Button.intellij.native.focusedBackgroundColor", background)));
        jsonObject.put("pressedBackground",
            parseColor(JBColor.namedColor("Button.intellij.native.pressedBackgroundColor", background)));

        Color defaultBorderColor = JBUI.CurrentTheme.Button.buttonOutlineColorStart(true);
        jsonObject.put("default-borderColor",
            parseColor(JBColor.namedColor("Button.intellij.native.focusedBorderColor", defaultBorderColor)));
        jsonObject.put("default-focusedBorderColor",
            parseColor(JBColor.namedColor("Button.intellij.native.focusedBorderColor", defaultBorderColor)));
        jsonObject.put("default-hoveredBorderColor",
            parseColor(JBColor.namedColor("Button.intellij.native.focusedBorderColor", defaultBorderColor)));
        jsonObject.put("default-pressedBorderColor",
            parseColor(JBColor.namedColor("Button.intellij.native.pressedBorderColor", defaultBorderColor)));
        jsonObject.put("default-background", parseColor(background));
        jsonObject.put("default-hoveredBackground",
            parseColor(JBColor.namedColor("Button.intellij.native.focusedBackgroundColor", background)));
        jsonObject.put("default-focusedBackground",
            parseColor(JBColor.namedColor("Button.intellij.native.focusedBackgroundColor", background)));
        jsonObject.put("default-pressedBackground",
            parseColor(JBColor.namedColor("Button.intellij.native.pressedBackgroundColor", background)));

        // disabled
        Color borderColor = JBUI.CurrentTheme.Button.buttonOutlineColorStart(false);
        // Disabled colors are the normal outline and text colors at 47% of their own opacity, so
        // an opaque color ends up with alpha 0.47.
        jsonObject.put("disabled-borderColor", parseColor(borderColor, 0.47d));
        Color disabledTextColor = JBColor.namedColor("Button.disabledText");
        jsonObject.put("disabled-foreground", parseColor(disabledTextColor, 0.47d));
    }

    private String parseRadius(double arc) {
        // For example, arc 6 with a 13px label font gives ceil(6 × 13 / 24) = ceil(3.25) = 4px,
        // and the fallback arc 1 gives ceil(0.54) = 1px.
        int arcConvert = (int) Math.ceil(arc * JBFont.label().getSize() / 24);
        return arcConvert + "px";
    }

    private int getBorderWidth(int fontSize) {
        BigDecimal bigDecimal = new BigDecimal("0.10");
        // The BigDecimal built from the string "0.10" keeps the product exact before flooring: a
        // 20px font gives 2 and a 13px font gives 1, while any size under 10 floors to 0.
        int borderWidth = (int) Math.floor(bigDecimal.multiply(new BigDecimal(fontSize)).doubleValue());
        // A zero width from small fonts is raised to 1 so the border stays visible.
        if (borderWidth == 0) {
            borderWidth = 1;
        }
        return borderWidth;
    }
}
