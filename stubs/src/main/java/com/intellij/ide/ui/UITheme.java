// Stand-in for the host's UI theme (a look and feel's colours and icons from a theme file): no theme is installed
// here; a theme is only dark or light.
package com.intellij.ide.ui;

public class UITheme {
    private final boolean dark;

    public UITheme(boolean dark) {
        this.dark = dark;
    }

    public boolean isDark() {
        return dark;
    }
}
