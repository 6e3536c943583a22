/*
 * Fills the Input section of the page theme with text field colors for background, text, selection
 * and border states.
 */
package com.huawei.deveco.projectmgmt.ohos.cef.theme;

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

        // Border color comes from TextField.borderColor, else Component.borderColor; hover and
        // focus fall back to it, so a look-and-feel missing those keys shows one border color in
        // all three states.
        Color borderColor = JBColor.namedColor("TextField.borderColor", JBColor.namedColor("Component.borderColor"));
        jsonObject.put("borderColor", parseColor(borderColor));
        jsonObject.put("hoveredBorderColor",parseColor(JBColor.namedColor("TextField.hoverBorderColor",borderColor)));
        jsonObject.put("focusedBorderColor",parseColor(JBColor.namedColor("TextField.focusedBorderColor",borderColor)));
    }
}
