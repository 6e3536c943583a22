package com.huawei.deveco.sdkmanager.idea.util;

import com.intellij.ide.ui.UISettings;

import java.awt.CardLayout;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * UIHelper type
 *
 */
public class UIHelper {
    /**
     * get fontSize used in IDEA
     *
     * @return font size
     */
    public static int getIdeFontSize() {
        UISettings uiSettings = UISettings.getInstance();
        // When the IDE does not override fonts, the default size is rounded up, so 12.5 gives 13.
        if (!uiSettings.getOverrideLafFonts())
        {
            // default font size, rounded up
            return (int) Math.ceil(UISettings.getDefFontSize());
        }
        return uiSettings.getFontSize();
    }

    /**
     * showCard
     *
     * @param panel    panel
     * @param cardName card name
     */
    public static void showCard(JPanel panel, String cardName) {
        final LayoutManager layout = panel.getLayout();
        // Panels without a CardLayout are left unchanged.
        if (!(layout instanceof CardLayout))
        {
            return;
        }
        ((CardLayout) layout).show(panel, cardName);
    }
}
