/*
 * Fills the "App" section with general panel, text, link and focus colors, plus the label font
 * size and family. It then picks a scrollbar color for dark, high-contrast and light looks, and
 * replaces the focus outline when the look is a Windows one.
 */
package com.huawei.deveco.doctor.ohos.ide.cef.theme;

import com.alibaba.fastjson.JSONObject;
import com.intellij.ui.JBColor;
import com.intellij.util.ui.JBFont;

public class AppTheme extends BaseTheme {

    @Override
    public void getTheme(JSONObject jsonObject) {
        jsonObject.put("background", parseColor(JBColor.namedColor("Panel.background")));
        jsonObject.put("containerBackground", parseColor(JBColor.background()));
        jsonObject.put("foreground", parseColor(JBColor.foreground()));
        jsonObject.put("disabled-foreground", parseColor(JBColor.namedColor("Label.disabledForeground")));
        jsonObject.put("separatorColor", parseColor(JBColor.namedColor("Separator.separatorColor")));
        jsonObject.put("activeForeground", parseColor(JBColor.namedColor("Link.activeForeground")));
        jsonObject.put("linkColor", parseColor(JBColor.namedColor("Hyperlink.linkColor")));
        jsonObject.put("fontSize", parseFontSize(JBFont.label()));
        jsonObject.put("fontFamily", JBFont.label().getFamily());
        jsonObject.put("focusedOutlineColor", parseColor(JBColor.namedColor("Component.focusColor")));

        // calculate cef scrollBackground
        if (isDarkTheme()) {
            // The High contrast check runs only inside this branch, so it takes effect only when
            // the look's class name contains DarculaLaf.
            jsonObject.put("scrollBackground", "rgba(130,130,130,0.35)");
            if ("High contrast".equals(getThemeName())) {
                jsonObject.put("scrollBackground", "rgba(255,255,255,0.7)");
            }
        } else {
            // Light looks get a lighter translucent grey than the dark-look value.
            jsonObject.put("scrollBackground", "rgba(190,190,190, 0.4)");
        }

        // windows theme
        if (isWindowsTheme()) {
            // This overwrites the focus color set above with the panel background color.
            jsonObject.put("focusedOutlineColor", parseColor(JBColor.namedColor("Panel.background")));
        }
    }
}
