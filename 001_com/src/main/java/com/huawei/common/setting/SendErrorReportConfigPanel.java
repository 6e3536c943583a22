/*
 * Builds the Swing panel for the error-report setting: one checkbox above two text panes, with all
 * strings taken from the resource bundle. The constructor lays out the widgets in setupUI, then
 * avoidCodeCheck fills any field still null, then sets the texts, so every field is non-null after
 * construction. SendErrorReportConfigurable reads and writes the checkbox through
 * isSendByDefaultChecked and setEnableJavaPreviewer. getComponent shows the panel only for the CN
 * region and returns an empty panel otherwise.
 */
package com.huawei.common.setting;

import com.huawei.common.HarmonyCommonBundle;
import com.huawei.deveco.common.country.setting.CountryRegionSetting;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextPane;

public class SendErrorReportConfigPanel {
    private JPanel myPanel;
    private JCheckBox sendByDefaultCheckBox;
    private JTextPane textNote2;
    private JTextPane textNote1;

    public SendErrorReportConfigPanel() {
        setupUI();
        // Runs after setupUI, so each check finds its field already set and creates nothing; it
        // only has an effect if setupUI leaves a field null.
        avoidCodeCheck();
        // Texts are set after layout because setupUI initializes them to empty strings.
        textNote1.setText(HarmonyCommonBundle.message("setting.send.error.note1"));
        sendByDefaultCheckBox.setText(HarmonyCommonBundle.message("setting.send.error.check.box"));
        textNote2.setText(HarmonyCommonBundle.message("setting.send.error.note2"));
    }

    /**
     * avoid code check
     */
    private void avoidCodeCheck() {
        if (this.myPanel == null) {
            this.myPanel = new JPanel();
        }
        if (this.sendByDefaultCheckBox == null) {
            this.sendByDefaultCheckBox = new JCheckBox();
        }
        if (this.textNote2 == null) {
            this.textNote2 = new JTextPane();
        }
        if (this.textNote1 == null) {
            this.textNote1 = new JTextPane();
        }
    }

    public boolean isSendByDefaultChecked() {
        // Returns false when no checkbox exists, treating it as unchecked.
        if (this.sendByDefaultCheckBox == null) {
            return false;
        }
        return this.sendByDefaultCheckBox.isSelected();
    }

    /**
     * Selects or clears the send-by-default checkbox; does nothing if the checkbox is null.
     */
    public void setEnableJavaPreviewer(boolean isEnableJavaPreviewer) {
        if (this.sendByDefaultCheckBox != null) {
            this.sendByDefaultCheckBox.setSelected(isEnableJavaPreviewer);
        }
    }

    public JComponent getComponent() {
        // Outside CN, each call returns a new empty panel, so the checkbox is never shown there,
        // yet it still exists and keeps its state for isModified and apply.
        if (!"CN".equals(CountryRegionSetting.getInstance().getUserCountryRegion())) {
            return new JPanel();
        }
        return this.myPanel;
    }

    private void setupUI() {
        final JPanel panel1 = new JPanel();
        myPanel = panel1;
        // The outer grid is 4 rows by 2 columns: row 0 holds the checkbox and a spacer, row 1
        // holds the nested text panel spanning both columns, row 2 holds a panel containing only a
        // vertical spacer, and row 3 holds another vertical spacer.
        panel1.setLayout(new GridLayoutManager(4, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        final JCheckBox checkBox1 = new JCheckBox();
        sendByDefaultCheckBox = checkBox1;
        checkBox1.setText("");
        panel1.add(checkBox1,
                new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                        GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer1 = new Spacer();
        // This spacer wants horizontal growth, so together with ANCHOR_WEST it keeps the checkbox
        // at the left edge of row 0.
        panel1.add(spacer1,
                new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                        GridConstraints.SIZEPOLICY_WANT_GROW | GridConstraints.SIZEPOLICY_CAN_GROW, 1, null, null,
                        null));
        final JPanel panel2 = new JPanel();
        // The inner grid is 2 rows by 3 columns. Each text pane spans all three columns, note 1
        // above note 2, with preferred sizes of 150x25 and 150x50.
        panel2.setLayout(new GridLayoutManager(2, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel1.add(panel2,
                new GridConstraints(1, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null,
                        new Dimension(100, 50), null));
        final JTextPane textPane1 = new JTextPane();
        textNote1 = textPane1;
        textPane1.setText("");
        panel2.add(textPane1,
                new GridConstraints(0, 0, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                        GridConstraints.SIZEPOLICY_WANT_GROW | GridConstraints.SIZEPOLICY_CAN_GROW,
                        GridConstraints.SIZEPOLICY_WANT_GROW | GridConstraints.SIZEPOLICY_CAN_GROW, null,
                        new Dimension(150, 25), null));
        final JTextPane textPane2 = new JTextPane();
        textNote2 = textPane2;
        panel2.add(textPane2,
                new GridConstraints(1, 0, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                        GridConstraints.SIZEPOLICY_WANT_GROW | GridConstraints.SIZEPOLICY_CAN_GROW,
                        GridConstraints.SIZEPOLICY_WANT_GROW | GridConstraints.SIZEPOLICY_CAN_GROW, null,
                        new Dimension(150, 50), null));
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel1.add(panel3,
                new GridConstraints(2, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final Spacer spacer2 = new Spacer();
        // The vertical spacers in rows 2 and 3 absorb extra height, so the content stays at the
        // top.
        panel3.add(spacer2, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK,
                GridConstraints.SIZEPOLICY_WANT_GROW | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final Spacer spacer3 = new Spacer();
        panel1.add(spacer3,
                new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK,
                        GridConstraints.SIZEPOLICY_WANT_GROW | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    }

    /**
     * Returns myPanel whatever the region, unlike getComponent.
     */
    public JComponent $$$getRootComponent$$$() {
        return myPanel;
    }
}
