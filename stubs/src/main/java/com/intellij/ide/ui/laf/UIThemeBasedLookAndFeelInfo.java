// Stand-in for the host's look-and-feel entry made from a UI theme; none is installed here.
package com.intellij.ide.ui.laf;

import com.intellij.ide.ui.UITheme;

import javax.swing.UIManager;

public class UIThemeBasedLookAndFeelInfo extends UIManager.LookAndFeelInfo {
    private final UITheme theme;

    public UIThemeBasedLookAndFeelInfo(String name, String className, UITheme theme) {
        super(name, className);
        this.theme = theme;
    }

    public UITheme getTheme() {
        return theme;
    }
}
