/*
 * Writes five tree colours into the given JSON object. Each is the current look and feel's value
 * for a named key, passed through parseColor.
 */
package com.huawei.deveco.projectmgmt.ohos.cef.theme;

import com.alibaba.fastjson.JSONObject;
import com.intellij.ui.JBColor;

/**
 * Tree colours for the page's trees: rows, selection and hover.
 */
public class TreeTheme extends BaseTheme {
    @Override
    public void getTheme(JSONObject jsonObject) {
        jsonObject.put("background", parseColor(JBColor.namedColor("Tree.background")));
        jsonObject.put("foreground", parseColor(JBColor.namedColor("Tree.foreground")));
        jsonObject.put("selectionBackground", parseColor(JBColor.namedColor("Tree.selectionBackground")));
        jsonObject.put("selectionForeground", parseColor(JBColor.namedColor("Tree.selectionForeground")));
        // Themes without Tree.hoverBackground fall back to Tree.background, so hovered rows then
        // look like unhovered ones.
        jsonObject.put("hoverBackground",
            parseColor(JBColor.namedColor("Tree.hoverBackground", JBColor.namedColor("Tree.background"))));
    }
}
