/*
 * Fills the "Input" section with text field colors: background, foreground, selection colors, and
 * the border in its normal, hovered and focused states.
 */
package com.huawei.deveco.doctor.ohos.ide.cef.theme;

import com.alibaba.fastjson.JSONObject;
import com.intellij.ui.JBColor;

import java.awt.Color;

public class InputTheme extends BaseTheme {

    @Override
    public void getTheme(JSONObject jsonObject) {
        jsonObject.put("background", parseColor(JBColor.namedColor("TextField.background")));
        jsonObject.put("foreground", parseColor(JBColor.namedColor("TextField.foreground")));
        jsonObject.put("selectionBackground", parseColor(JBColor.namedColor("TextField.selectionBackground")));
        jsonObject.put("selectionForeground", parseColor(JBColor.namedColor("TextField.selectionForeground")));
        // The border falls back to Component.borderColor when the theme has no
        // TextField.borderColor. Hover and focus in turn fall back to this border, so all three
        // resolve even when a theme defines none of them.
        Color borderColor = JBColor.namedColor("TextField.borderColor", JBColor.namedColor("Component.borderColor"));
        jsonObject.put("borderColor", parseColor(borderColor));
        jsonObject.put("hoveredBorderColor", parseColor(JBColor.namedColor("TextField.hoverBorderColor", borderColor)));
        jsonObject.put("focusedBorderColor",
            parseColor(JBColor.namedColor("TextField.focusedBorderColor", borderColor)));
    }
}
