// Stand-in for the host's look-and-feel manager: the current look and feel is the one Swing has installed.
package com.intellij.ide.ui;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;

public class LafManager {
    private static final LafManager INSTANCE = new LafManager();

    public static LafManager getInstance() {
        return INSTANCE;
    }

    public UIManager.LookAndFeelInfo getCurrentLookAndFeel() {
        LookAndFeel lookAndFeel = UIManager.getLookAndFeel();
        return new UIManager.LookAndFeelInfo(lookAndFeel.getName(), lookAndFeel.getClass().getName());
    }
}
