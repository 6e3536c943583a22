/*
 * Builds a small Swing settings panel holding one check box for the Ark option and exposes its
 * selection state. The constructor lays out the components, makes sure both fields are non-null,
 * then swaps the designer text for a localized message. Callers read and write the check box
 * through the getter and setter and embed the panel returned by getComponent.
 */
package com.huawei.common.setting;

import com.huawei.common.HarmonyCommonBundle;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Container;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class ArkConfigPanel {
    private static final String CN_CODE = "CN";

    private JPanel contentPanel;
    private JCheckBox enableHosArk;

    public ArkConfigPanel() {
        // Must run first, because it creates contentPanel and enableHosArk, which the following
        // lines use.
        $$$setupUI$$$();
        avoidCodeCheck();
        // Replaces the fixed English text set during layout with the bundle message.
        enableHosArk.setText(HarmonyCommonBundle.message("ark.config.check"));
    }

    /**
     * Makes sure both fields are non-null even if the layout code did not assign them, since the
     * constructor dereferences enableHosArk right after.
     */
    private void avoidCodeCheck() {
        if (contentPanel == null) {
            contentPanel = new JPanel();
        }
        if (enableHosArk == null) {
            enableHosArk = new JCheckBox();
        }
    }

    public void setEnableHosArk(boolean isEnabled) {
        if (enableHosArk != null) {
            enableHosArk.setSelected(isEnabled);
        }
    }

    /**
     * Reports false rather than failing when no check box exists.
     */
    public boolean isHosArkSelected() {
        if (enableHosArk == null) {
            return false;
        }
        return enableHosArk.isSelected();
    }

    public JComponent getComponent() {
        return contentPanel;
    }

    // Builds the UI designer layout: a titled separator row, the check box and a bottom spacer.
    private void $$$setupUI$$$() {
        JPanel rootPanel = new JPanel();
        contentPanel = rootPanel;
        // Three rows by two columns: row 0 holds the title strip across both columns, row 1 the
        // check box and row 2 a spacer that takes the leftover height.
        rootPanel.setLayout(new GridLayoutManager(3, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        Container titlePanel = new JPanel();
        titlePanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.add(titlePanel, new GridConstraints(0, 0, 1, 2, 0, 3, 3, 3, null, null, null));
        JLabel titleLabel = new JLabel();
        titleLabel.setText("Ark");
        titlePanel.add(titleLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        titlePanel.add(new JSeparator(), new GridConstraints(0, 1, 1, 1, 0, 1, 6, 6, null, null, null));
        rootPanel.add(new Spacer(), new GridConstraints(2, 0, 1, 1, 0, 2, 1, 6, null, null, null));
        JCheckBox arkCheckBox = new JCheckBox();
        enableHosArk = arkCheckBox;
        arkCheckBox.setText("Enable HarmonyOS Ark");
        rootPanel.add(arkCheckBox, new GridConstraints(1, 0, 1, 1, 8, 0, 3, 0, null, null, null));
    }

    public JComponent $$$getRootComponent$$$() {
        return contentPanel;
    }
}
