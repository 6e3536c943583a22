/*
 * Writes six table colours into the given JSON object. Each is the current look and feel's value
 * for a named key, converted by parseColor.
 */
package com.huawei.deveco.projectmgmt.ohos.cef.theme;

import com.alibaba.fastjson.JSONObject;
import com.intellij.ui.JBColor;

/**
 * Table colours for the page's tables: cells, header, grid and selection.
 */
public class TableTheme extends BaseTheme {
    @Override
    public void getTheme(JSONObject jsonObject) {
        jsonObject.put("background", parseColor(JBColor.namedColor("Table.background")));
        jsonObject.put("foreground", parseColor(JBColor.namedColor("Table.foreground")));
        // The header background comes from the TableHeader key family, not the Table one.
        jsonObject.put("headerBackground", parseColor(JBColor.namedColor("TableHeader.background")));
        jsonObject.put("gridColor", parseColor(JBColor.namedColor("Table.gridColor")));
        jsonObject.put("selectionBackground", parseColor(JBColor.namedColor("Table.selectionBackground")));
        jsonObject.put("selectionForeground", parseColor(JBColor.namedColor("Table.selectionForeground")));
    }
}
