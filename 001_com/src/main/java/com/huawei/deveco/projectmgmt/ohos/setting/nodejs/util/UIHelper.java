/*
 * Holds log text colors for info, warning and error, each read from a named theme key with a
 * fallback, plus the log font family and the IDE's current font size.
 */
package com.huawei.deveco.projectmgmt.ohos.setting.nodejs.util;

import com.intellij.ide.ui.UISettings;
import com.intellij.ui.Gray;
import com.intellij.ui.JBColor;

import java.awt.Color;

public class UIHelper {
    public static final JBColor LOG_INFO_COLOR = JBColor.namedColor("Label.infoForeground",
            new JBColor(Gray._120, Gray._140));
    public static final JBColor LOG_WARN_COLOR = JBColor.namedColor("Component.warningFocusColor",
            new Color(0xE2A53A));
    public static final JBColor LOG_ERROR_COLOR = JBColor.namedColor("Label.errorForeground",
            new JBColor(new Color(0xC7222D), JBColor.RED));
    public static final String LOG_FONT_FAMILY = "Monospaced";

    /**
     * Returns the default size rounded up, e.g. 12.5 becomes 13, unless the user overrides
     * look-and-feel fonts, in which case it returns their chosen size.
     */
    public static int getIdeFontSize() {
        UISettings uiSettings = UISettings.getInstance();
        if (!uiSettings.getOverrideLafFonts()) {
            return (int) Math.ceil(UISettings.getDefFontSize());
        }
        return uiSettings.getFontSize();
    }
}
