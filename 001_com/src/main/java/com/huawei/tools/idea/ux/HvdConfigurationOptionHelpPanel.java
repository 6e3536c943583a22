package com.huawei.tools.idea.ux;

import com.huawei.utils.HvdBundle;
import com.intellij.ui.components.JBLabel;
import com.intellij.util.ui.JBUI;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The help beside the virtual device's options: what the options of the page set. Each option's own help is its tool
 * tip.
 */
public class HvdConfigurationOptionHelpPanel {
    private final JPanel rootPanel = new JPanel(new BorderLayout());

    public HvdConfigurationOptionHelpPanel() {
        rootPanel.setBorder(JBUI.Borders.empty(0, 12));
        rootPanel.add(new JBLabel(HvdBundle.message("configure.option.help.panel.hardware.title")), BorderLayout.NORTH);
    }

    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }
}
