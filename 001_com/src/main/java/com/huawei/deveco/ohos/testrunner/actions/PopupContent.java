/*
 * Pairs a popup title with its panel; getPopupContent builds it, and actionPerformed reads both
 * when creating the gutter popup.
 */
package com.huawei.deveco.ohos.testrunner.actions;

import javax.swing.JPanel;

/**
 * The dialog product in context popup
 *
 */
public class PopupContent {
    JPanel panel;
    String title;

    public PopupContent(String title, JPanel panel) {
        this.title = title;
        this.panel = panel;
    }

    public JPanel getPanel() {
        return panel;
    }

    public String getTitle() {
        return title;
    }
}
