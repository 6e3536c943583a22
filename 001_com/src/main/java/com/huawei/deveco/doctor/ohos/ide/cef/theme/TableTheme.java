/*
 * Fills the "Table" section with the table header background and its two separator colors from the
 * current theme, each formatted as a CSS rgba string.
 */
package com.huawei.deveco.doctor.ohos.ide.cef.theme;

import com.alibaba.fastjson.JSONObject;
import com.intellij.ui.JBColor;

public class TableTheme extends BaseTheme {

    @Override
    public void getTheme(JSONObject jsonObject) {
        jsonObject.put("background", parseColor(JBColor.namedColor("TableHeader.background")));
        jsonObject.put("separatorColor", parseColor(JBColor.namedColor("TableHeader.separatorColor")));
        jsonObject.put("bottomSeparatorColor", parseColor(JBColor.namedColor("TableHeader.bottomSeparatorColor")));
    }
}
