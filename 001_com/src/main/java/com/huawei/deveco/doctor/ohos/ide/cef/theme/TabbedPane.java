/*
 * Fills the "TabbedPane" section with the tab hover, underline and focus colors of the current
 * theme, each formatted as a CSS rgba string.
 */
package com.huawei.deveco.doctor.ohos.ide.cef.theme;

import com.alibaba.fastjson.JSONObject;
import com.intellij.ui.JBColor;

public class TabbedPane extends BaseTheme {

    @Override
    public void getTheme(JSONObject jsonObject) {
        jsonObject.put("hoverColor", parseColor(JBColor.namedColor("TabbedPane.hoverColor")));
        jsonObject.put("underlineColor", parseColor(JBColor.namedColor("TabbedPane.underlineColor")));
        jsonObject.put("focusColor", parseColor(JBColor.namedColor("TabbedPane.focusColor")));
    }
}
