/*
 * Fills the Button section of the page theme from the IDE's button colors and sizes. Plain keys
 * describe an ordinary button and keys prefixed default- describe the default button, each with
 * border and background colors for hovered, focused and pressed states. On a Windows
 * look-and-feel, setWindowsTheme then overwrites most of these keys with native-button colors, so
 * it must run after the common values are written.
 */
package com.huawei.deveco.projectmgmt.ohos.cef.theme;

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
        // Button.arc falls back to 1 when the key is absent.
        jsonObject.put("borderRadius", parseRadius(JBUI.getInt("Button.arc", 1)));
        // Width is a tenth of the label font size, at least 1 px; see getBorderWidth.
        jsonObject.put("borderWidth", getBorderWidth(JBFont.label().getSize()) + "px");

        Color borderColor = JBUI.CurrentTheme.Button.buttonOutlineColorStart(false);
        jsonObject.put("borderColor", parseColor(borderColor));
        Color focusBorderColor = JBUI.CurrentTheme.Button.focusBorderColor(false);
        // Hover keeps the normal border color; focus and pressed both use the focus border color.
        jsonObject.put("hoveredBorderColor", parseColor(borderColor));
        jsonObject.put("focusedBorderColor", parseColor(focusBorderColor));
        jsonObject.put("pressedBorderColor", parseColor(focusBorderColor));

        Color background = JBColor.namedColor("Button.startBackground");
        // One background serves every state, so the page shows no background change on hover,
        // focus or press.
        jsonObject.put("background", parseColor(background));
        jsonObject.put("hoveredBackground", parseColor(background));
        jsonObject.put("focusedBackground", parseColor(background));
        jsonObject.put("pressedBackground", parseColor(background));

        jsonObject.put("default-fontWeight", "bold");
        jsonObject.put("default-borderWidth", getBorderWidth(JBFont.label().getSize()) + "px");
        jsonObject.put("default-foreground", parseColor(JBColor.namedColor("Button.default.foreground")));

        Color defaultBorderColor = JBUI.CurrentTheme.Button.buttonOutlineColorStart(true);
        jsonObject.put("default-borderColor", parseColor(defaultBorderColor));
        Color defaultFocusBorderColor = JBUI.CurrentTheme.Button.focusBorderColor(true);
        jsonObject.put("default-hoveredBorderColor", parseColor(defaultBorderColor));
        jsonObject.put("default-focusedBorderColor",parseColor(defaultFocusBorderColor));
        jsonObject.put("default-pressedBorderColor",parseColor(defaultFocusBorderColor));

        Color defaultBackground = JBColor.namedColor("Button.default.startBackground");
        jsonObject.put("default-background",parseColor(defaultBackground));
        jsonObject.put("default-hoveredBackground",parseColor(defaultBackground));
        jsonObject.put("default-focusedBackground",parseColor(defaultBackground));
        jsonObject.put("default-pressedBackground",parseColor(defaultBackground));

        Color disabledTextColor = JBColor.namedColor("Button.disabledText");
        // Without a Button.disabledBorderColor key, the disabled border takes the disabled text
        // color.
        jsonObject.put("disabled-borderColor",parseColor(JBColor.namedColor("Button.disabledBorderColor",disabledTextColor)));
        jsonObject.put("disabled-foreground",parseColor(disabledTextColor));

        if (isWindowsTheme()) {
            setWindowsTheme(jsonObject);
        }
    }

    private void setWindowsTheme(JSONObject jsonObject){
        Color focusBorderColor = JBUI.CurrentTheme.Button.focusBorderColor(false);
        jsonObject.put("default-fontWeight", "normal");
        // Doubles the default-button border: font size 13 gives 1 px, written as 2px.
        jsonObject.put("default-borderWidth", getBorderWidth(JBFont.label().getSize())*2 + "px");
        // Each native key falls back to the focus border color when the look-and-feel lacks it;
        // the same focused key also serves hover.
        jsonObject.put("focusedBorderColor",parseColor(JBColor.namedColor("Button.intellij.native.focusedBorderColor",focusBorderColor)));
        jsonObject.put("hoveredBorderColor",parseColor(JBColor.namedColor("Button.intellij.native.focusedBorderColor",focusBorderColor)));
        jsonObject.put("pressedBorderColor",parseColor(JBColor.namedColor("Button.intellij.native.pressedBorderColor",focusBorderColor)));

        // Button.background replaces the startBackground value written earlier, and is also the
        // fallback for every native background key, default button included.
        Color background = JBColor.namedColor("Button.background");
        jsonObject.put("background", parseColor(background));
        jsonObject.put("hoveredBackground", parseColor(JBColor.namedColor("Button.intellij.native.focusedBackgroundColor",background)));
        jsonObject.put("focusedBackground", parseColor(JBColor.namedColor("Button.intellij.native.focusedBackgroundColor",background)));
        jsonObject.put("pressedBackground", parseColor(JBColor.namedColor("Button.intellij.native.pressedBackgroundColor",background)));

        Color defaultBorderColor = JBUI.CurrentTheme.Button.buttonOutlineColorStart(true);
        jsonObject.put("default-borderColor",parseColor(JBColor.namedColor("Button.intellij.native.focusedBorderColor",defaultBorderColor)));
        jsonObject.put("default-focusedBorderColor",parseColor(JBColor.namedColor("Button.intellij.native.focusedBorderColor",defaultBorderColor)));
        jsonObject.put("default-hoveredBorderColor",parseColor(JBColor.namedColor("Button.intellij.native.focusedBorderColor",defaultBorderColor)));
        jsonObject.put("default-pressedBorderColor",parseColor(JBColor.namedColor("Button.intellij.native.pressedBorderColor",defaultBorderColor)));

        jsonObject.put("default-background",parseColor(background));
        jsonObject.put("default-hoveredBackground",parseColor(JBColor.namedColor("Button.intellij.native.focusedBackgroundColor",background)));
        jsonObject.put("default-focusedBackground",parseColor(JBColor.namedColor("Button.intellij.native.focusedBackgroundColor",background)));
        jsonObject.put("default-pressedBackground",parseColor(JBColor.namedColor("Button.intellij.native.pressedBackgroundColor",background)));

        Color borderColor = JBUI.CurrentTheme.Button.buttonOutlineColorStart(false);

        // Disabled colors keep their RGB but have their alpha scaled by 0.47, so an opaque 1
        // becomes 0.47.
        jsonObject.put("disabled-borderColor",parseColor(borderColor,0.47));

        Color disabledTextColor = JBColor.namedColor("Button.disabledText");
        jsonObject.put("disabled-foreground",parseColor(disabledTextColor,0.47));
    }

    private String parseRadius(double arc) {
        // Scales the arc by font size over 24 and rounds up: arc 6 at size 13 gives 78/24 = 3.25,
        // written as 4px; arc 1 at any size up to 24 gives 1px.
        int arcConvert = (int) Math.ceil(arc * JBFont.label().getSize() / 24);
        return arcConvert + "px";
    }

    private int getBorderWidth(int fontSize) {
        BigDecimal bigDecimal = new BigDecimal("0.10");
        // BigDecimal keeps 0.10 exact before flooring: size 13 gives 1.3, floored to 1; size 24
        // gives 2.
        int borderWidth = (int) Math.floor(bigDecimal.multiply(new BigDecimal(fontSize)).doubleValue());
        // Sizes under 10 floor to zero, so the width is raised to 1.
        if (borderWidth == 0) {
            borderWidth = 1;
        }
        return borderWidth;
    }
}
