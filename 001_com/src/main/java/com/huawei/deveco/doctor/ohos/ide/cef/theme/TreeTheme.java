/*
 * Fills the "Tree" section with the tree background, foreground and selection colors as CSS rgba
 * strings. ThemeHandler then publishes them under keys such as Tree-background.
 */
package com.huawei.deveco.doctor.ohos.ide.cef.theme;

import com.alibaba.fastjson.JSONObject;
import com.intellij.ui.JBColor;

public class TreeTheme extends BaseTheme {

    @Override
    public void getTheme(JSONObject jsonObject) {
        jsonObject.put("background", parseColor(JBColor.namedColor("Tree.background")));
        jsonObject.put("foreground", parseColor(JBColor.namedColor("Tree.foreground")));
        jsonObject.put("selectionBackground", parseColor(JBColor.namedColor("Tree.selectionBackground")));
        jsonObject.put("selectionForeground", parseColor(JBColor.namedColor("Tree.selectionForeground")));
    }
}
