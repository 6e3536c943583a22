package com.huawei.deveco.projectmgmt.ohos.cef.theme;

import com.alibaba.fastjson.JSONObject;
import com.intellij.ui.JBColor;

/**
 * Tab colours for the page's tab bars: the underline of the selected tab and the hover background.
 */
public class TabbedPane extends BaseTheme {
    @Override
    public void getTheme(JSONObject jsonObject) {
        jsonObject.put("foreground", parseColor(JBColor.namedColor("TabbedPane.foreground")));
        jsonObject.put("underlineColor", parseColor(JBColor.namedColor("TabbedPane.underlineColor")));
        jsonObject.put("hoverColor", parseColor(JBColor.namedColor("TabbedPane.hoverColor")));
        jsonObject.put("focusColor", parseColor(JBColor.namedColor("TabbedPane.focusColor")));
    }
}
